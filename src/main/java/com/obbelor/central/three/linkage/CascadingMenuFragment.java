/*
 * Drives three side-by-side lists from a MenuItem tree. Each list's tag holds the items it shows,
 * so a click position maps back to an item. The chosen array remembers one item per level. choose
 * refills the deeper lists, and when the picked item has no children it reports a value to the
 * listener. setMenuItems must be called before the view is created.
 */
package com.obbelor.central.three.linkage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obbelor.central.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-level cascading menu: picking a first-level entry lists its second-level entries beside it, picking one of those
 * lists its third-level entries; picking an entry that has no next level gives the choice to the listener. A "全部"
 * entry (negative id) gives the entry it belongs to.
 */
public class CascadingMenuFragment extends Fragment {
    private ArrayList<MenuItem> menuItems;
    private CascadingMenuViewOnSelectListener menuViewOnSelectListener;
    /**
     * One list per level, index 0 to 2.
     */
    private final ListView[] lists = new ListView[3];
    /**
     * The item picked at each level; used to resolve "全部" entries to their parent.
     */
    private final MenuItem[] chosen = new MenuItem[3];

    public static CascadingMenuFragment getInstance() {
        return new CascadingMenuFragment();
    }

    public void setMenuItems(ArrayList<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener listener) {
        menuViewOnSelectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.three_linkage_menu, container, false);
        int[] ids = {R.id.linkage_first, R.id.linkage_second, R.id.linkage_third};
        for (int i = 0; i < lists.length; i++) {
            final int level = i;
            lists[i] = (ListView) view.findViewById(ids[i]);
            // Single choice mode lets the activated layout highlight the picked row.
            lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    choose(level, position);
                }
            });
        }
        // Null menuItems gives an empty first list.
        show(0, menuItems);
        return view;
    }

    @SuppressWarnings("unchecked")
    private void choose(int level, int position) {
        // The tag holds the list this ListView is showing, so the position indexes the same item.
        MenuItem item = ((List<MenuItem>) lists[level].getTag()).get(position);
        chosen[level] = item;
        // Level 0 opens secondItems, level 1 opens thirdItems, and level 2 has no next level.
        List<MenuItem> next = level == 0 ? item.getSecondItems() : level == 1 ? item.getThirdItems() : null;
        for (int i = level + 1; i < lists.length; i++) {
            // The next level gets the children and any deeper level is emptied, so stale entries
            // from an earlier pick disappear.
            show(i, i == level + 1 ? next : null);
        }
        // An item with children only opens the next list; nothing is reported.
        if (next != null && !next.isEmpty()) {
            return;
        }
        MenuItem value = item;
        // Example: picking a level-2 item with id -1 reports chosen[1]; if that id is also
        // negative, it reports chosen[0]. A negative item at level 0 reports itself.
        for (int i = level - 1; value.getId() < 0 && i >= 0; i--) {
            value = chosen[i];
        }
        if (menuViewOnSelectListener != null) {
            menuViewOnSelectListener.getValue(value);
        }
    }

    private void show(int level, List<MenuItem> items) {
        List<String> names = new ArrayList<String>();
        if (items != null) {
            for (MenuItem item : items) {
                names.add(item.getName());
            }
        }
        // The tag is null for an empty level; an empty list gets no clicks, so choose never reads
        // it.
        lists[level].setTag(items);
        // Clears the old highlight, since positions now refer to new items.
        lists[level].clearChoices();
        lists[level].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, names));
    }
}
