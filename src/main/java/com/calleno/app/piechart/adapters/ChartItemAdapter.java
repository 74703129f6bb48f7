/*
 * Lists the charts stored for the user id in Tools.ID_USER as rows that show a title and a
 * thumbnail, in the order DatabaseHandler.getChartItems returns them. The constructor loads the
 * list once from the database, and reload() replaces it later. Each thumbnail is a Base64 string
 * that is decoded and handed to Glide. When the bitmap arrives, a Palette built from it colours
 * the row's title bar, and the work is dropped if the row has been rebound meanwhile. Taps on a
 * row are passed on by layout position to the OnClickListener set through setOnClickListener.
 */
package com.calleno.app.piechart.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calleno.app.piechart.R;
import com.calleno.app.piechart.data.ChartItem;
import com.calleno.app.piechart.data.DatabaseHandler;
import com.calleno.app.piechart.utils.Tools;

import java.util.ArrayList;

public class ChartItemAdapter extends RecyclerView.Adapter<ChartItemAdapter.ViewHolder> {

    //Components
    ArrayList<ChartItem> items = new ArrayList<>();
    Context context;
    DatabaseHandler bd;
    /**
     * Stays null until setOnClickListener is called, and taps are ignored while it is null.
     */
    ChartItemAdapter.OnClickListener onClickListener;

    public ChartItemAdapter(Context context) {
        this.context = context;
        bd = new DatabaseHandler(context);
        items = bd.getChartItems(Tools.ID_USER);
    }

    /**
     * Empties the current list and notifies first, so the view sees zero rows, then swaps in a
     * freshly queried list. Because clear() acts on the list object itself, a list obtained
     * earlier from getItems() is emptied as well and is not refilled, since the new rows go into a
     * different list.
     */
    public void reload() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
        items = bd.getChartItems(Tools.ID_USER);
    }

    public ChartItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chart_item, parent, false);
        return new ChartItemAdapter.ViewHolder(v);
    }

    /**
     * With a thumbnail, the title bar colours are set later by the Palette callback, not in this
     * call. Without one, the colours are reset at once.
     */
    public void onBindViewHolder(final ChartItemAdapter.ViewHolder holder, final int position) {
        final ChartItem item = items.get(position);
        String title = Tools.getValue(item.getTitle());
        String thumb = Tools.getValue(item.getThumb());

        if (thumb.length() > 0) {
            // Malformed Base64 makes decode throw IllegalArgumentException, which this method does
            // not catch.
            byte[] decodedString = Base64.decode(thumb, Base64.DEFAULT);
            Glide.with(context)
                    .asBitmap()
                    .load(decodedString)
                    .addListener(new RequestListener<Bitmap>() {
                        // Runs on a successful load. Palette.generate then works in the background
                        // and calls onGenerated later, so the row may have been recycled by then.
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource != null) {
                                Palette.from(resource).generate(
                                        new Palette.PaletteAsyncListener() {
                                            public void onGenerated(Palette palette) {
                                                // Skipped once the row shows another chart.
                                                if (holder.getBindingAdapterPosition() != position) return;
                                                // The light vibrant swatch's title text colour is
                                                // the one Palette picks to read well on that
                                                // swatch's RGB, so text and bar stay a matching
                                                // pair.
                                                Palette.Swatch vibrant = palette.getLightVibrantSwatch();
                                                if (vibrant != null) {
                                                    int textColor = vibrant.getTitleTextColor();
                                                    int bgColor = vibrant.getRgb();
                                                    holder.lblPieChartItemTitle.setTextColor(textColor);
                                                    holder.relPieChartTitle.setBackgroundColor(bgColor);
                                                } else {
                                                    // When no light vibrant swatch exists, the colours
                                                    // fall back to the same black-on-white used for rows
                                                    // without a thumbnail.
                                                    holder.lblPieChartItemTitle.setTextColor(Color.BLACK);
                                                    holder.relPieChartTitle.setBackgroundColor(Color.WHITE);
                                                }
                                            }
                                        });
                            }
                            // Returning false lets Glide go on and put the bitmap into the
                            // ImageView itself; true would mean the listener had handled it.
                            return false;
                        }

                        // Returning false leaves failure handling to Glide's default behaviour.
                        public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.imgPieChartItem);
        } else {
            // A recycled row drops the previous chart's thumbnail and title bar colours.
            Glide.with(context).clear(holder.imgPieChartItem);
            holder.lblPieChartItemTitle.setTextColor(Color.BLACK);
            holder.relPieChartTitle.setBackgroundColor(Color.WHITE);
        }
        // The title is set for every row, whether or not it has a thumbnail.
        holder.lblPieChartItemTitle.setText(title);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    /**
     * Returns the live list, not a copy, and reload() later clears that same list.
     */
    public ArrayList<ChartItem> getItems() {
        return items;
    }

    public interface OnClickListener {
        void onClickListener(int position);
    }

    /**
     * Caches the row's views. Only holderPieChartItem is wired for clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout holderPieChartItem;
        public LinearLayout containerPieChartItem;
        public TextView lblPieChartItemTitle;
        public ImageView imgPieChartItem;
        public RelativeLayout relPieChartTitle;

        public ViewHolder(View v) {
            super(v);
            this.holderPieChartItem = this.itemView.findViewById(R.id.holderPieChartItem);
            this.containerPieChartItem = this.itemView.findViewById(R.id.containerPieChartItem);
            this.lblPieChartItemTitle = this.itemView.findViewById(R.id.lblPieChartItemTitle);
            this.imgPieChartItem = this.itemView.findViewById(R.id.imgPieChartItem);
            this.relPieChartTitle = this.itemView.findViewById(R.id.relPieChartTitle);

            this.holderPieChartItem.setOnClickListener(this);
        }

        public void onClick(View v) {
            if (ChartItemAdapter.this.onClickListener != null) {
                // getLayoutPosition is the row's position as currently laid out, which can briefly
                // differ from its adapter position while updates are pending.
                ChartItemAdapter.this.onClickListener.onClickListener(getLayoutPosition());
            }
        }
    }

}
