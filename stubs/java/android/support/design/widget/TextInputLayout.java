// Stand-in for the Android design library's TextInputLayout: a vertical LinearLayout around its
// EditText that shows an error text below it.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {

    private static final int ERROR_COLOR = Color.rgb(0xD3, 0x2F, 0x2F);

    private TextView errorView;
    private boolean errorEnabled;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Enabling adds the (empty) error text below the field; disabling removes it.
     */
    public void setErrorEnabled(boolean enabled) {
        if (enabled == errorEnabled) {
            return;
        }
        errorEnabled = enabled;
        if (enabled) {
            errorView = new TextView(getContext());
            errorView.setTextColor(ERROR_COLOR);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            errorView.setVisibility(View.GONE);
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            removeView(errorView);
            errorView = null;
        }
    }

    /**
     * Shows the text below the field (enabling the error text if needed); null or empty hides it.
     */
    public void setError(CharSequence error) {
        if (TextUtils.isEmpty(error)) {
            if (errorView != null) {
                errorView.setText(null);
                errorView.setVisibility(View.GONE);
            }
            return;
        }
        setErrorEnabled(true);
        errorView.setText(error);
        errorView.setVisibility(View.VISIBLE);
    }

    /** The stand-in leaves the hint on the field inside, so this is that field's hint. */
    public CharSequence getHint() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                return ((EditText) getChildAt(i)).getHint();
            }
        }
        return null;
    }
}
