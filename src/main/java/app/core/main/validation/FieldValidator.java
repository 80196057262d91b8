package app.core.main.validation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Checks the values of form fields. Each check returns whether the value is acceptable.
 * <p>
 * Made with only a context, the validator also tells the user what is wrong (a toast, and the
 * focus moves to the field). Made with showErrors false it only answers, for forms that show the
 * error on the field themselves.
 */
public class FieldValidator {

    /**
     * Matches the 10 digits PhoneTextWatcher lets a phone field hold.
     */
    private static final int PHONE_DIGITS = 10;

    private final Context context;
    private final boolean showErrors;

    public FieldValidator(Context context) {
        // Shows errors unless told otherwise.
        this(context, true);
    }

    public FieldValidator(Context context, boolean showErrors) {
        this.context = context;
        this.showErrors = showErrors;
    }

    /** Refuses a field that is empty or holds only spaces. */
    public boolean isNotEmpty(EditText field) {
        // textOf trims, so a field holding only spaces counts as empty.
        if (textOf(field).length() > 0) {
            return true;
        }
        return refuse(field, context, "Please enter " + labelOf(field) + ".");
    }

    /**
     * Refuses an empty name and one with characters other than letters, spaces, dots, hyphens
     * and apostrophes (used for person, city, state and institution names).
     */
    public boolean isValidName(EditText field) {
        String name = textOf(field);
        boolean hasLetter = false;
        // An empty name fails before the loop; the loop stops at the first character not allowed.
        boolean valid = name.length() > 0;
        for (int i = 0; valid && i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetter(c)) {
                hasLetter = true;
            } else if (c != ' ' && c != '.' && c != '-' && c != '\'') {
                valid = false;
            }
        }
        // hasLetter refuses names of punctuation only, such as ".-".
        if (valid && hasLetter) {
            return true;
        }
        return refuse(field, context, "Please enter a valid " + labelOf(field) + ".");
    }

    /** Refuses anything that is not an e-mail address (name@domain.tld). */
    public boolean isValidEmail(EditText field) {
        // The text is trimmed first, so spaces around the address do not make it fail.
        if (Patterns.EMAIL_ADDRESS.matcher(textOf(field)).matches()) {
            return true;
        }
        return refuse(field, context, "Please enter a valid email address.");
    }

    /**
     * Refuses a phone number that does not have exactly 10 digits; the brackets, spaces and
     * dashes the phone fields are formatted with are ignored. The message goes through the given
     * context.
     */
    public boolean isValidPhone(EditText field, Context context) {
        // Only the digit count matters; every non-digit is ignored, so "(123) 456-7890" and
        // "123.456.7890" both pass. A null context falls back to the validator's own.
        if (digitsOf(textOf(field)).length() == PHONE_DIGITS) {
            return true;
        }
        return refuse(field, context, "Please enter a valid 10-digit phone number.");
    }

    /** A cell phone number may be left out; when given it must be a valid phone number. */
    public boolean isValidCellPhone(EditText field, Context context) {
        // Empty after trimming counts as left out.
        if (textOf(field).length() == 0) {
            return true;
        }
        return isValidPhone(field, context);
    }

    /** Refuses an empty field and one holding anything but digits. */
    public boolean isNumeric(EditText field) {
        String value = textOf(field);
        // A sign or a dot fails, so "-5" and "1.5" are refused.
        if (value.length() > 0 && TextUtils.isDigitsOnly(value)) {
            return true;
        }
        return refuse(field, context, "Please enter only digits for " + labelOf(field) + ".");
    }

    /** Refuses a card number that does not have 13 to 19 digits (spaces and dashes ignored). */
    public boolean validateCardNumber(EditText field) {
        // Only spaces and dashes are removed: "4111 1111-1111 1111" gives 16 digits and passes.
        // Only length and digits are checked.
        String value = textOf(field).replace(" ", "").replace("-", "");
        if (value.length() >= 13 && value.length() <= 19 && TextUtils.isDigitsOnly(value)) {
            return true;
        }
        return refuse(field, context, "Please enter a valid card number.");
    }

    /** Refuses a security code that is not 3 or 4 digits. */
    public boolean validateCvv(EditText field) {
        String value = textOf(field);
        // The text is trimmed first, so " 123 " passes.
        if ((value.length() == 3 || value.length() == 4) && TextUtils.isDigitsOnly(value)) {
            return true;
        }
        return refuse(field, context, "Please enter a valid CVV.");
    }

    /** Refuses an empty text; label names it in the message ("Please enter Message."). */
    public boolean validateNotEmpty(String text, String label) {
        // A null text counts as empty; there is no field, so refusing shows the toast only.
        if (text != null && text.trim().length() > 0) {
            return true;
        }
        return refuse(null, context, "Please enter " + label + ".");
    }

    /**
     * Refuses a choice that was not made: no value, or the list's "Select ..." prompt; label names
     * it in the message ("Please select Month.").
     */
    public boolean validateSelection(String value, String label) {
        // The prompt test is case-sensitive on the trimmed value: "Select Month" fails, "select"
        // passes.
        if (value != null && value.trim().length() > 0 && !value.trim().startsWith("Select")) {
            return true;
        }
        return refuse(null, context, "Please select " + label + ".");
    }

    /**
     * Whether the text is a number, such as a product quantity or an amount ("3", "12.50"). Zero
     * and negative values pass; callers check the size themselves.
     */
    public static boolean isValidQuantity(String value) {
        // Static and silent: never shows a toast or moves focus.
        if (value == null) {
            return false;
        }
        String number = value.trim();
        // One leading sign is allowed: "-3" passes, while "--3" fails because the second '-' is
        // not a digit.
        if (number.startsWith("-") || number.startsWith("+")) {
            number = number.substring(1);
        }
        int dot = number.indexOf('.');
        String whole = (dot < 0) ? number : number.substring(0, dot);
        String fraction = (dot < 0) ? "" : number.substring(dot + 1);
        // Either side of the dot may be empty, so ".5" and "5." pass; "." alone and "1.2.3" (a
        // second dot) fail.
        if (whole.length() + fraction.length() == 0 || fraction.indexOf('.') >= 0) {
            return false;
        }
        // isDigitsOnly("") is true, which is what lets an empty side pass; spaces or exponents, as
        // in "1 000" or "1e3", fail.
        return TextUtils.isDigitsOnly(whole) && TextUtils.isDigitsOnly(fraction);
    }

    private boolean refuse(EditText field, Context messageContext, String message) {
        // With showErrors false nothing is shown and focus stays put; the answer is false either
        // way.
        if (showErrors) {
            if (field != null) {
                field.requestFocus();
            }
            // A null context given to a check falls back to the validator's own; with neither,
            // only the focus moves.
            Context target = (messageContext != null) ? messageContext : context;
            if (target != null) {
                Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    private static String textOf(EditText field) {
        if (field == null || field.getText() == null) {
            return "";
        }
        // Trimming here makes every field check ignore surrounding spaces.
        return field.getText().toString().trim();
    }

    private static String digitsOf(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits.append(text.charAt(i));
            }
        }
        return digits.toString();
    }

    /** The field's hint names it in messages ("Please enter City."). */
    private static String labelOf(EditText field) {
        CharSequence hint = (field != null) ? field.getHint() : null;
        // A missing or blank hint gives "this field", as in "Please enter this field."
        if (hint == null || hint.toString().trim().length() == 0) {
            return "this field";
        }
        return hint.toString().trim();
    }
}
