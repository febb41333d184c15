// Stand-in for RecyclerSwipeAdapter of the swipe-row library (com.daimajia.swipe), which no
// registry serves. A small stand-in written from the app's calls: a RecyclerView adapter whose
// item manager keeps each position's swipe row open or closed across recycling.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected ItemManager mItemManger = new ItemManager();

    /** The id of the SwipeLayout in the row view of that position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }

    public class ItemManager {
        private Attributes.Mode mode = Attributes.Mode.Single;
        private final Set<Integer> openPositions = new HashSet<>();
        private final Set<SwipeLayout> shownLayouts = new HashSet<>();
        private final Map<SwipeLayout, Row> rows = new HashMap<>();

        /** Ties the row's SwipeLayout to position and opens or closes it as that position was. */
        public void bindView(View view, int position) {
            SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            if (layout == null) {
                return;
            }
            Row row = rows.get(layout);
            if (row == null) {
                row = new Row();
                rows.put(layout, row);
                layout.addSwipeListener(row);
            }
            row.position = position;
            shownLayouts.add(layout);
            if (openPositions.contains(position)) {
                layout.open();
            } else {
                layout.close();
            }
        }

        public void removeShownLayouts(SwipeLayout layout) {
            shownLayouts.remove(layout);
        }

        public void closeAllItems() {
            openPositions.clear();
            for (SwipeLayout layout : new ArrayList<>(shownLayouts)) {
                layout.close();
            }
        }

        private void closeAllExcept(SwipeLayout layout) {
            for (SwipeLayout other : new ArrayList<>(shownLayouts)) {
                if (other != layout) {
                    other.close();
                }
            }
        }

        private class Row extends SimpleSwipeListener {
            int position;

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mode == Attributes.Mode.Single) {
                    closeAllExcept(layout);
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                if (mode == Attributes.Mode.Single) {
                    closeAllExcept(layout);
                    openPositions.clear();
                }
                openPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                openPositions.remove(position);
            }
        }
    }
}
