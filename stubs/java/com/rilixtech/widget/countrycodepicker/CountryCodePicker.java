// Stand-in for the rilixtech CountryCodePicker view: a plain text view showing the chosen
// country's name code and phone code, from a small list of countries.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    /** Name code and phone code of each country the picker knows. */
    private static final String[][] COUNTRIES = {
            {"US", "1"}, {"CA", "1"}, {"MX", "52"}, {"GB", "44"}, {"IE", "353"}, {"DE", "49"},
            {"FR", "33"}, {"ES", "34"}, {"IT", "39"}, {"IN", "91"}, {"PH", "63"}, {"AU", "61"},
    };

    public CountryCodePicker(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Selects the country with this name code (for example "US"); an unknown code changes nothing. */
    public void setDefaultCountryUsingNameCode(String nameCode) {
        for (String[] country : COUNTRIES) {
            if (country[0].equalsIgnoreCase(nameCode)) {
                setText(country[0] + " +" + country[1]);
                return;
            }
        }
    }
}
