/*
 * Shows the values of one chart as rows with a colour swatch, a tag and a number, and tapping a
 * row opens an edit/delete popup menu. The list starts empty and is filled with appendItem, or
 * replaced with setItemValues, which adopts the caller's list object. orderList sorts that list in
 * place by tag or by value and then refreshes every row. Menu choices go to the ClickListener as
 * the item plus its layout position, and the adapter never removes an item itself. Almost every
 * method swallows exceptions, so a failure leaves the list or the rows as they were, with no error
 * shown.
 */
package com.calleno.app.piechart.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calleno.app.piechart.R;
import com.calleno.app.piechart.data.ItemValue;
import com.calleno.app.piechart.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GraphicItemValueAdapter extends RecyclerView.Adapter<GraphicItemValueAdapter.ViewHolder> {

    //Components
    ArrayList<ItemValue> itemValues = new ArrayList<>();
    Context context;
    /**
     * May be null, and menu choices are then ignored.
     */
    public ClickListener clickListener;

    //popup
    private PopupMenu popupMenu;

    public GraphicItemValueAdapter(Context context, ClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_value, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Any exception, such as a position beyond the list, is swallowed and leaves the row showing
     * its previous content.
     */
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final ItemValue itemValue = itemValues.get(position);

            int color = itemValue.getColor();
            // Colour 0 means no colour: the background is cleared, so a recycled row does not keep
            // its previous colour.
            holder.frameColor.setBackgroundColor(color);

            String title = itemValue.getTag();
            float value = itemValue.getValue();

            holder.lblTitle.setText(title);
            // String.valueOf on a float always shows a decimal part, so 2.5f shows as "2.5" and 3f
            // as "3.0".
            holder.lblValue.setText(String.valueOf(value));
        } catch (Exception e) {
        }
    }

    /**
     * Reports 0 when the list is null rather than failing.
     */
    public int getItemCount() {
        int count = 0;
        try {
            if (itemValues != null) count = itemValues.size();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * A null list is created first. After the add, the new item's index is size minus one, so
     * adding to three items notifies position 3.
     */
    public void appendItem(ItemValue itemValue) {
        try {
            if (itemValues == null) itemValues = new ArrayList<>();

            itemValues.add(itemValue);
            notifyItemInserted(getItemCount() - 1);
        } catch (Exception e) {
        }
    }

    /**
     * A null argument keeps the current list. Otherwise the caller's list is adopted by reference,
     * leaving the old list as it was, and the rows are refreshed.
     */
    public void setItemValues(ArrayList<ItemValue> items) {
        try {
            if (itemValues == null) itemValues = new ArrayList<>();

            if (items != null) {
                itemValues = items;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * order is matched against the Tools constants. An unknown value, or an empty list, skips
     * sorting but still refreshes the rows. A null order throws inside the switch, and the
     * exception is swallowed, so the rows are not refreshed.
     */
    public void orderList(String order) {
        try {
            if (itemValues != null) {
                if (itemValues.size() > 0) {
                    switch (order) {
                        case Tools.CHART_ORDER_AZ: //Alfabético
                            // String.compareTo is case-sensitive, so "Zeta" sorts before "apple".
                            // A null tag throws, and the sort is abandoned silently.
                            Collections.sort(itemValues, new Comparator<ItemValue>() {
                                @Override
                                public int compare(final ItemValue object1, final ItemValue object2) {
                                    return object1.getTag().compareTo(object2.getTag());
                                }
                            });
                            break;
                        case Tools.CHART_ORDER_VALUE_MINOR_MAYOR: //Por valor (ascendente)
                            Collections.sort(itemValues, new Comparator<ItemValue>() {
                                @Override
                                public int compare(ItemValue o1, ItemValue o2) {
                                    // Float.compare gives ascending order, so 5, 1.5, 3 becomes
                                    // 1.5, 3, 5. It ranks NaN above every number and -0.0 below
                                    // 0.0.
                                    return Float.compare(o1.getValue(), o2.getValue());
                                }
                            });
                            break;
                        case Tools.CHART_ORDER_VALUE_MAYOR_MINOR: //Por valor (descendente)
                            Collections.sort(itemValues, new Comparator<ItemValue>() {
                                @Override
                                public int compare(ItemValue o1, ItemValue o2) {
                                    // The arguments are swapped to get descending order, so 5,
                                    // 1.5, 3 becomes 5, 3, 1.5.
                                    return Float.compare(o2.getValue(), o1.getValue());
                                }
                            });
                            break;

                    }
                }
                notifyDataSetChanged();
            }

        } catch (Exception e) {
        }
    }

    /**
     * onClickListener is called for the edit action and onDeleteItem for the delete action.
     */
    public interface ClickListener {
        void onClickListener(ItemValue itemValue, int position);

        void onDeleteItem(ItemValue itemValue, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linearHolder;
        public TextView lblTitle, lblValue;
        public FrameLayout frameColor;

        public ViewHolder(View v) {
            super(v);
            lblTitle = itemView.findViewById(R.id.lblValueTitle);
            lblValue = itemView.findViewById(R.id.lblValueNumber);
            frameColor = itemView.findViewById(R.id.frameValueColor);
            linearHolder = itemView.findViewById(R.id.linearValueHolder);

            // The row and the colour swatch open the same menu, anchored to whichever view was
            // tapped.
            linearHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(linearHolder);
                }
            });

            frameColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(frameColor);
                }
            });
        }

        /**
         * The try covers only building and showing the popup. The item listener runs later,
         * outside it.
         */
        private void click(View v) {
            try {
                popupMenu = new PopupMenu(context, v);

                popupMenu.inflate(R.menu.menu_popup_item_value);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.action_popup_item_edit:
                                // The position is read when the menu item is chosen, not when the
                                // popup was opened.
                                if (clickListener != null && itemValues != null)
                                    clickListener.onClickListener(itemValues.get(getLayoutPosition()), getLayoutPosition());
                                return true;
                            case R.id.action_popup_item_delete:
                                if (clickListener != null && itemValues != null)
                                    clickListener.onDeleteItem(itemValues.get(getLayoutPosition()), getLayoutPosition());
                                return true;
                        }
                        return false;
                    }
                });

                popupMenu.show();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the live list, which may be the caller's own list passed to setItemValues.
     */
    public ArrayList<ItemValue> getItemValues() {
        return itemValues;
    }
}
