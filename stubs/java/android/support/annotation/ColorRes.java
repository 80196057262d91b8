// Stand-in for the Android support library's @ColorRes: marks an int holding a color resource id.
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ColorRes {
}
