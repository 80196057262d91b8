/*
 * Feeds a RecyclerView from a list of CouponInfo. Each row shows the offer's headline, subheadline
 * and description, and applyStyle sets the check state, border and description colour according to
 * whether the coupon is selected or valid. Coupons that are not valid also show their expiry text.
 */
package app.promo.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.core.model.order.coupon.info.CouponInfo;
import app.cart.view.CheckViewHolder;
import app.ui.holders.PromoViewHolder;

import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<PromoViewHolder> {

    public Activity activity;
    public ArrayList<CouponInfo> items = new ArrayList<>();


    public PromoAdapter(Activity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("dining", "onCreateViewHolder  ==> viewType ==> " + viewType);
        View item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_item, parent, false);
        PromoViewHolder viewHolder = new PromoViewHolder(item_view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final PromoViewHolder holder, final int position) {

        Log.d("dining", "onBindViewHolder  ==> position ==> " + position);

        final CouponInfo item = items.get(position);
        holder.headline.setText(item.offer().headline());
        holder.subheadline.setText(item.offer().subheadline());

        // setOnClickListener replaces the listener left by the holder's previous binding, so a
        // recycled view does not keep an old position.
        holder.check.getView().setOnClickListener(new PromoClickListener(position,item));

        holder.description.setText(item.offer().description());
        applyStyle(holder,item);

        // Expiry text is set only for items that are not available and cleared otherwise, so a
        // recycled holder does not keep stale expiry text on an available row.
        if(!item.isValid()){
            holder.expiry.setText(item.expiry());
        }else{
            holder.expiry.setText("");
        }

    }


    @Override
    public int getItemCount() {
        Log.d("dining", "getItemCount  ==> count ==> " + items.size());
        return items.size();
    }


    public void setItems(ArrayList<CouponInfo> items) {
        // Stores the list by reference without notifying observers; rows on screen change only
        // after a notify call on the adapter.
        this.items = items;
    }


    /**
     * Selected is tested before valid, so a selected coupon shows checked and green even if
     * isValid is false. A valid but unselected coupon shows as available, and anything else is
     * disabled with red text. Every branch sets the check state, border and text colour, so a
     * recycled holder keeps nothing from an earlier row.
     */
    public final void applyStyle(PromoViewHolder holder,CouponInfo item){
        if(item.isSelected()){
            holder.check.setState(CheckViewHolder.CheckState.checked);
            holder.container.setBackgroundResource(R.drawable.promo_green_border);
            holder.description.setTextColor(activity.getResources().getColor(R.color.promo_green));
        }else if(item.isValid()){
            holder.check.setState(CheckViewHolder.CheckState.available);
            holder.container.setBackgroundResource(R.drawable.promo_green_border);
            holder.description.setTextColor(activity.getResources().getColor(R.color.promo_green));
        }else{
            holder.check.setState(CheckViewHolder.CheckState.disabled);
            holder.description.setTextColor(activity.getResources().getColor(R.color.promo_red));
            holder.container.setBackgroundResource(R.drawable.promo_disabled_border);
        }
    }

    public class PromoClickListener implements View.OnClickListener {

        public PromoClickListener(int position,CouponInfo item) {
        }

        @Override
        public void onClick(View v) {

        }
    }



}
