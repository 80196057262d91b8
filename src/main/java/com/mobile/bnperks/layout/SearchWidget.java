/*
 * Search box made of an EditText and a clear button, inflated from search_widget into this layout.
 * A TextWatcher on the field hides the clear button while the text is empty and passes every
 * finished edit to an optional OnSearchListener. Typing, setText and the clear button all reach
 * the listener the same way.
 */
package com.mobile.bnperks.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mobile.mymercperks.R;

public class SearchWidget extends RelativeLayout {
    public EditText searchField;
    public RelativeLayout clearButton;
    public OnSearchListener searchListener;

    public SearchWidget(Context context) {
        super(context);
        initViews();
    }

    public SearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchWidget(Context context, AttributeSet attrs, int defstyle){
        super(context, attrs, defstyle);
        initViews();
    }

    public final void initViews(){
        inflate(getContext(), R.layout.search_widget, this);
        searchField = (EditText)findViewById(R.id.search_field);
        searchField.addTextChangedListener(new SearchTextWatcher());
        clearButton = (RelativeLayout)findViewById(R.id.clear_text_button);
        clearButton.setOnClickListener(new ClearClickListener());
    }

    public String getText(){
        return searchField.getText().toString();
    }

    /**
     * Applies to the text field, not to this RelativeLayout, so the widget's own child placement
     * is unchanged.
     */
    @Override
    public void setGravity(int gravity){
        searchField.setGravity(gravity);
    }

    public void setHint(String hint){
        searchField.setHint(hint);
    }

    public void setText(String text){
        searchField.setText(text);
    }

    public interface OnSearchListener{
        void onQueryChanged(String query);
    }

    public class ClearClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Emptying the field triggers afterTextChanged, which hides this button and reports an
            // empty query to the listener.
            searchField.setText("");
        }
    }

    public class SearchTextWatcher implements TextWatcher{
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String query = searchField.getText().toString();
            // INVISIBLE rather than GONE keeps the button's space, so the field does not shift
            // when the button appears.
            clearButton.setVisibility(query.equals("")? INVISIBLE : VISIBLE);
            if(searchListener != null){
                searchListener.onQueryChanged(query);
            }
        }
    }

}
