/*
 * Lists every downloaded album from the local database, sorted by name and split into sections
 * under letter headers, and opens MyLibraryAlbumDetailUI for a tapped row. onCreate builds the
 * list through prepareLists, which loads the albums, sorts them with ArtistComparator and then
 * calls groupByAlbumInitial to insert header rows. The adapter over mAlbumList is created only
 * after that. The click listener reads mAlbumList by position, so the rows and that list must stay
 * in step. onResume re-checks whether the player is running so the player button can appear.
 */
package com.gd.onemusic.library.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.db.Album;
import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.LibraryAlbumItemAdapter;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.player.PlayerUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyLibraryAlbumUI extends TabMenuUI {

    private ListView mListView;
    private TextView mTitle;
    private ImageButton mBackbtn;
    /**
     * After prepareLists this mixes header rows, which carry id -1, with album rows, in the exact
     * order the list view shows them.
     */
    private List<LocalAlbum> mAlbumList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmpedApp.tabStack.push(this);

        setContentView(R.layout.amped_simple_listing);

        LinearLayout layout = (LinearLayout) this.findViewById(R.id.ampedNavLayout);
        tab_id = TAB_MY_LIBRARY;
        setUpTabMenu(this, layout);

        if (PlayerUI.isPlayerStarted()) {
            ImageButton playerBtn = (ImageButton) findViewById(R.id.amped_simple_listing_right_btn);
            playerBtn.setBackgroundResource(R.drawable.btn_player);
            playerBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    {
                        Intent intent = new Intent(MyLibraryAlbumUI.this, PlayerUI.class);
                        startActivity(intent);
                    }
                }
            });

        }

        mListView = (ListView) findViewById(R.id.amped_simple_listing_listView);
        mTitle = (TextView) findViewById(R.id.amped_simple_listing_textView);

        mBackbtn = (ImageButton) findViewById(R.id.amped_simple_list_back_btn);
        mBackbtn.setOnClickListener(backListener);

        prepareLists();
        // The title is the fourth entry of the mylibrary_menu string array.
        mTitle.setText(getResources().getStringArray(R.array.mylibrary_menu)[3]);

        mListView.setAdapter(new LibraryAlbumItemAdapter(this, mAlbumList));
        mListView.setOnItemClickListener(listItemListener);
    }

    private void prepareLists() {
        mAlbumList = new ArrayList<LocalAlbum>();

        // Add downloaded albums
        LocalDataHandler ldh = new LocalDataHandler(this, "mobileclient.db");
        ArrayList<Album> albums = ldh.getAllDownloadAlbums();
        for (int i = 0; i < albums.size(); i++) {
            mAlbumList.add(new LocalAlbum(albums.get(i).getName(), albums.get(i).getAlbumId()));
        }
        // Sorting first matters: groupByAlbumInitial only starts a header when the initial changes
        // and only drops a name equal to the one just kept, so both rely on like names being
        // adjacent.
        Collections.sort(mAlbumList, new ArtistComparator());
        groupByAlbumInitial();
    }

    /**
     * Rebuilds mAlbumList with header rows inserted and repeated neighbouring names dropped.
     * Example: [Blue, Blur, Cars] becomes [B, Blue, Blur, C, Cars]. A name that is empty after
     * trim is skipped.
     */
    public void groupByAlbumInitial() {
        // Counts non-ASCII initials met so far; a # header is added only while it is still zero.
        int chineseSongCount = 0;
        Character initial = null;
        String title = "";
        ArrayList<LocalAlbum> list = new ArrayList<LocalAlbum>();
        for (int i = 0; i < mAlbumList.size(); i++) {
            String album_title = mAlbumList.get(i).getAlbum().trim();
            if (album_title.length() == 0) {
                continue;
            }
            Character track_artist_initial = Character.toUpperCase(album_title.charAt(0));

            if (initial == null || initial != track_artist_initial) {
                // Different initial
                if (album_title.charAt(0) > 127) {
                    // Non-ASCII initials share a single "#" header
                    if (chineseSongCount <= 0) {
                        list.add(new LocalAlbum("#", -1));
                    }
                    chineseSongCount++;
                } else {
                    list.add(new LocalAlbum("" + track_artist_initial, -1));
                }
                // Remembered so that following albums with the same initial add no further header.
                initial = track_artist_initial;
            }

            // Compared only with the last kept name, ignoring case, so [Blue, blue] keeps just the
            // first.
            if (!title.equalsIgnoreCase(album_title)) {
                // Do not include the same album name twice
                list.add(mAlbumList.get(i));
                title = album_title;
            }

        }
        // Replaces the list object itself, so any adapter must be built from mAlbumList after this
        // call.
        mAlbumList = list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PlayerUI.isPlayerStarted()) {
            ImageButton playerBtn = (ImageButton) findViewById(R.id.amped_simple_listing_right_btn);
            playerBtn.setBackgroundResource(R.drawable.btn_player);
            playerBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    {
                        Intent intent = new Intent(MyLibraryAlbumUI.this, PlayerUI.class);
                        startActivity(intent);
                    }
                }
            });

        }
    }

    private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {

            // Passes the tapped row's name and id to the detail screen under the keys that screen
            // reads.
            Intent intent = new Intent(MyLibraryAlbumUI.this, MyLibraryAlbumDetailUI.class);
            String artistName = mAlbumList.get(position).getAlbum();
            int artistId = mAlbumList.get(position).getAlbumId();
            Bundle bundle = new Bundle();
            bundle.putString("ALBUM_NAME", artistName);
            bundle.putInt("ALBUM_ID", artistId);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    };


    /**
     * Orders albums by trimmed name ignoring case, reducing the result of compareToIgnoreCase to
     * -1, 0 or 1.
     */
    private class ArtistComparator implements Comparator<LocalAlbum> {
        public int compare(LocalAlbum arg0, LocalAlbum arg1) {
            String str1 = arg0.getAlbum().trim();
            String str2 = arg1.getAlbum().trim();
            int res = str1.compareToIgnoreCase(str2);
            return res > 0 ? 1 : res == 0 ? 0 : -1;
        }
    }

    /**
     * In this class, id -1 marks a section header row whose name is the header text.
     */
    public class LocalAlbum {
        private String mName;
        private int mId;

        public LocalAlbum(String name, int id) {
            mName = name;
            mId = id;
        }

        public String getAlbum() {
            return mName;
        }

        public int getAlbumId() {
            return mId;
        }
    }

}
