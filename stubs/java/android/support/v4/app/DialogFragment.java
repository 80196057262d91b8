// Stand-in for the Android support library's DialogFragment: a fragment added without a container
// shows its view in a real android.app.Dialog (or in the dialog that onCreateDialog builds); the
// dialog shows while the fragment is started, and closing it removes the fragment.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0;

    private int mTheme;
    private Dialog mDialog;
    private boolean mDismissed = true;

    public DialogFragment() {
    }

    /** Takes effect for the dialog built after it, so it is called from onCreate. */
    public void setStyle(int style, int theme) {
        // style is ignored here; the library uses it to drop the title or frame of the dialog.
        mTheme = theme;
    }

    public int getTheme() {
        return mTheme;
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.beginTransaction(), tag);
    }

    public int show(FragmentTransaction transaction, String tag) {
        mDismissed = false;
        transaction.add(this, tag);
        return transaction.commit();
    }

    /** Closes the dialog and removes the fragment. */
    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (getFragmentManager() != null) {
            // The library's dismiss commits normally and throws once state is saved; this stub
            // always allows state loss.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /** The user closed the dialog (Back, a tap outside): the fragment goes too. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        dismiss();
    }

    private boolean showsDialog() {
        return getId() == 0;
    }

    /** The dialog is built before onCreateView, which inflates with the dialog's context. */
    @Override
    LayoutInflater onGetLayoutInflater() {
        if (!showsDialog()) {
            return super.onGetLayoutInflater();
        }
        if (mDialog == null) {
            mDialog = onCreateDialog(null);
        }
        return LayoutInflater.from(mDialog.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mDialog == null) {
            return;
        }
        View view = getView();
        if (view != null) {
            mDialog.setContentView(view);
        }
        mDialog.setOwnerActivity(getActivity());
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDialog != null) {
            // Closing it here is the fragment going away, not the user closing the dialog.
            mDismissed = true;
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
