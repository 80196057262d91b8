package app.cart.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mobile.bnperks.layout.SearchWidget;
import com.mobile.mymercperks.R;

/**
 * The promo code box of the promo list (R.id.search_container in fragment_promo_list): a
 * SearchWidget (R.id.search_view) and, under it, the error text of the last code tried
 * (R.id.search_error).
 */
public class SearchViewHolder extends RecyclerView.ViewHolder {

    public SearchWidget searchView;
    public TextView errorText;

    public SearchViewHolder(View itemView) {
        super(itemView);
        searchView = (SearchWidget) itemView.findViewById(R.id.search_view);
        errorText = (TextView) itemView.findViewById(R.id.search_error);
        // The error line starts hidden.
        setErrorText("");
    }

    public void setHint(String hint) {
        searchView.setHint(hint);
    }

    public void setGravity(int gravity) {
        searchView.setGravity(gravity);
    }

    public void setListener(SearchWidget.OnSearchListener listener) {
        // Replaces any listener set before.
        searchView.searchListener = listener;
    }

    public String getText() {
        return searchView.getText();
    }

    /**
     * Shows the message under the box; an empty message hides the error line.
     */
    public void setErrorText(String message) {
        errorText.setText(message);
        // A null message hides the line like an empty one. A message of only spaces is still
        // shown.
        errorText.setVisibility(message == null || message.equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * Empties the box and hides the error.
     */
    public void clearAll() {
        // Only the text and the error are reset; the hint, gravity and listener stay.
        searchView.setText("");
        setErrorText("");
    }
}
