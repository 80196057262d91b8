// Stand-in for the Android support library's @RequiresApi: the API level the element needs.
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RequiresApi {
    int api() default 1;
}
