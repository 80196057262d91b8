// Stand-in for the Android support library's DefaultItemAnimator: changes to the list show at
// once, without animation.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
