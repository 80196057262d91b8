// Stand-in for the Android support library's AlertDialog: the platform AlertDialog, made by a
// Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
