/*
 * Feeds a RecyclerView from two parallel lists, titles and bitmaps, where position i shows
 * titles[i] beside images[i]. onCreateViewHolder inflates a row, and the holder finds its text and
 * image views once. onBindViewHolder then fills those views by index. The item count comes from
 * the image list, so both lists are expected to be the same length.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.mymercperks.R;

import java.util.ArrayList;

public class ProgressFileAdapter extends RecyclerView.Adapter<ProgressFileAdapter.ProgressFileViewHolder> {


    public ArrayList<String> titles;
    public ArrayList<Bitmap> images;

    public ProgressFileAdapter(ArrayList<String> titles, ArrayList<Bitmap> images) {

        this.titles = titles;
        this.images = images;
    }

    @NonNull
    @Override
    public ProgressFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate layout
        Context context = parent.getContext();
        // Inflates with the parent's own context, so the adapter keeps no Context of its own.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_file_layout, parent, false);
        return new ProgressFileViewHolder(view);
    }

    /**
     * Replaces both list references together, so the pairing by index stays aligned.
     */
    public void setData(ArrayList<String> titles, ArrayList<Bitmap> images) {

        this.titles = titles;
        this.images = images;

        Log.e("viewholder", "data being set ");
    }

    @Override
    public void onBindViewHolder(@NonNull ProgressFileViewHolder holder, int position) {
        // Get element from your dataset at this position
        // Replace the contents of the view with that element
        String current = titles.get(position);
        // Both the title and the image are bound.
        holder.fileText.setText(current);
        // The bitmap is set directly, so no loading step happens during the bind.
        holder.image.setImageBitmap(images.get(position));

        Log.e("viewholder", "bind view holder " + holder);


    }


    @Override
    public int getItemCount() {
        return images.size(); //should work as long as images and titles always equal
    }


    /**
     * Inner holder that finds its two views once, when the row is created.
     */
    public class ProgressFileViewHolder extends RecyclerView.ViewHolder {

        public TextView fileText;
        public ImageView image;

        public ProgressFileViewHolder(View itemView) {
            super(itemView);

            fileText = (TextView) itemView.findViewById(R.id.filetext);

            image = (ImageView) itemView.findViewById(R.id.imagemutiple);
        }


    }
}
