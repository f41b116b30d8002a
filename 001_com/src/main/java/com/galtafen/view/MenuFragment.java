/*
 * Builds a side menu of four fixed entries entirely in code, with no layout XML. Each row shows a
 * state-dependent icon and a localised label, and a tap passes the entry's key to the hosting
 * activity through MenuListener. onAttach rejects hosts without the listener, and onCreate fills
 * the item list before onCreateView copies it into the adapter. Pressing a row swaps the colours,
 * giving a green background with grey text instead of grey with green.
 */
package com.galtafen.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtafen.GaltaFen;
import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.GaltaFenUtils;

import java.util.ArrayList;

public class MenuFragment extends Fragment {
    private static final String TAG = "MenuFragment";
    /**
     * ARGB hex strings parsed on each use by Color.parseColor; GREY is the idle background and
     * pressed text colour, and GREEN is the reverse.
     */
    private static final String GREY = "#ff262b2e";
    private static final String GREEN = "#ff00ffc6";
    /**
     * Rows follow the insertion order in init, and click positions index straight back into this
     * list, so it must stay in the same order as the adapter array.
     */
    private ArrayList<MenuItem> list = new ArrayList<MenuItem>();
    /**
     * These keys serve both as localisation keys for the row labels and as the value handed to
     * onClickedMenuItem.
     */
    public static final String MENU_ITEM_OFFERS = "OFFERS";
    public static final String MENU_ITEM_SUPPORT = "SUPPORT";
    public static final String MENU_ITEM_TERMS = "TERMS";
    public static final String MENU_ITEM_PRIVACY = "PRIVACY";


    private ListView listView;
    private Activity activity;
    private ImageView logo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which snapshots the list into the adapter; items added
        // later would not appear.
        init();
    }

    @Override
    public void onAttach(Activity act) {
        // A host that doesn't implement MenuListener is rejected at attach time, so the cast in
        // the click handler can't fail for that reason.
        if (!(act instanceof MenuListener)) {
            throw new ClassCastException();
        }
        activity = act;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout menulayout = new RelativeLayout(getActivity());
        menulayout.setBackgroundColor(Color.parseColor(GREY));

        listView = new ListView(getActivity());

        // toArray copies the current items, so the adapter holds its own array.
        MenuAdapter adapter = new MenuAdapter(getActivity(), list.toArray(new MenuItem[list.size()]));

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (GaltaFen.verbose) Log.i(TAG, "Menu Item " + position + " Clicked");
                // position can index the list directly because the adapter array was copied from
                // it in the same order and the list isn't changed afterwards.
                MenuItem item = list.get(position);
                ((MenuListener) getActivity()).onClickedMenuItem(item.title);
            }
        });

        setHasOptionsMenu(true);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The list wraps its height and is centred vertically, while the logo below is pinned to
        // the bottom centre.
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        listView.setLayoutParams(lp);

        menulayout.addView(listView);

        logo = new ImageView(getActivity());
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // 10 is scaled by GaltaFenUtils.DP_MULTPLIER and truncated to int, so a multiplier of 1.5
        // gives a 15 px margin.
        llp.bottomMargin = (int) (10 * GaltaFenUtils.DP_MULTPLIER);
        logo.setLayoutParams(llp);
        logo.setImageBitmap(GaltaFenAssets.MENU_ICON_LOGO.getBitmap());

        menulayout.addView(logo);


        return menulayout;
    }

    private void init() {
        list.add(new MenuItem(MENU_ITEM_OFFERS, GaltaFenAssets.OFFERS_IDLE_ICON.getBitmap(), GaltaFenAssets.OFFERS_PRESSED_ICON.getBitmap()));
        list.add(new MenuItem(MENU_ITEM_SUPPORT, GaltaFenAssets.SUPPORT_IDLE_ICON.getBitmap(), GaltaFenAssets.SUPPORT_PRESSED_ICON.getBitmap()));
        list.add(new MenuItem(MENU_ITEM_TERMS, GaltaFenAssets.TERMS_IDLE_ICON.getBitmap(), GaltaFenAssets.TERMS_PRESSED_ICON.getBitmap()));
        list.add(new MenuItem(MENU_ITEM_PRIVACY, GaltaFenAssets.MENU_ICON_PRIVACY_IDLE.getBitmap(), GaltaFenAssets.MENU_ICON_PRIVACY_PRESSED.getBitmap()));

    }

    private class MenuItem {
        public String title;
        public Bitmap iconIdle;
        public Bitmap iconPressed;

        public MenuItem(String title, Bitmap iconIdle, Bitmap iconPressed) {
            this.title = title;
            this.iconIdle = iconIdle;
            this.iconPressed = iconPressed;
        }
    }

    /**
     * onClickedMenuItem receives the MENU_ITEM_* key, not the localised label shown in the row.
     */
    public interface MenuListener {
        public void onClickedMenuItem(String itemTitle);

        public void onClickedMenuIcon();
    }

    private class MenuAdapter extends ArrayAdapter<MenuItem> {

        public MenuAdapter(Context context, MenuItem[] items) {
            // The -1 resource and field ids are never used for inflation, because getView is
            // overridden and builds every row in code.
            super(context, -1, -1, items);
        }

        /**
         * Builds a new row on every call without reusing convertView: a horizontal LinearLayout
         * holding the icon and then the label.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            String localised_key = super.getItem(position).title;

            LinearLayout listLayout = new LinearLayout(getActivity());

            listLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            // Every row gets the same ids, which are unique only within a single row.
            listLayout.setId(5000);

            ImageView listImageView = new ImageView(getActivity());
            listImageView.setId(5001);

            // The icon is a 32 dp square indented 50 dp; with a multiplier of 2 that is 64 by 64
            // px with a 100 px left margin.
            LinearLayout.LayoutParams iconImageViewLayoutParams = new LinearLayout.LayoutParams((int) (32 * GaltaFenUtils.DP_MULTPLIER), (int) (32 * GaltaFenUtils.DP_MULTPLIER));
            iconImageViewLayoutParams.leftMargin = (int) (50 * GaltaFenUtils.DP_MULTPLIER);

            listImageView.setLayoutParams(iconImageViewLayoutParams);

            listLayout.addView(listImageView);

            TextView listText = new TextView(getActivity());
            listText.setTypeface(GaltaFenAssets.ALEF, Typeface.BOLD);
            // State lists take the first entry whose states match, and WILD_CARD matches every
            // state. The pressed entry must therefore come first, or pressed rows would never
            // change colour.
            ColorStateList titleTextViewColorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            StateSet.WILD_CARD
                    },
                    new int[]{
                            Color.parseColor(GREY),
                            Color.parseColor(GREEN)
                    }
            );
            LinearLayout.LayoutParams listTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            listText.setTextColor(titleTextViewColorStateList);
            listText.setId(5002);

            listTextLayoutParams.leftMargin = (int) (10 * GaltaFenUtils.DP_MULTPLIER);
            listText.setLayoutParams(listTextLayoutParams);

            listLayout.addView(listText);

            Bitmap idle = super.getItem(position).iconIdle;
            Bitmap pressed = super.getItem(position).iconPressed;
            StateListDrawable menuItemIcon = GaltaFenUtils.createDrawbale(idle, pressed);

            // The row's key is looked up in GaltaFenLocalisation, with that key's default value
            // passed as the second argument.
            String menuItemText = GaltaFenLocalisation.getLocalisedString(localised_key, GaltaFenLocalisation.getDefaultValueForKey(localised_key));
            listText.setText(menuItemText);

            listImageView.setImageDrawable(menuItemIcon);

            StateListDrawable bgstateListDrawable = new StateListDrawable();

            // Follows the same ordering rule as the text colours, with the pressed state first and
            // WILD_CARD last.
            bgstateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(GREEN)));
            bgstateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.parseColor(GREY)));

            listLayout.setBackgroundDrawable(bgstateListDrawable);

            return listLayout;
        }
    }

}
