/*
 * Builds the store's top screen: a search box with search and clear buttons, a language button, an
 * optional player button and a menu list filled from the store_menu string array. onCreate pushes
 * the activity onto AmpedApp.tabStack, sets up the tab bar with setUpTabMenu and registers the
 * listeners. A list tap turns the row index into a target activity plus a Bundle of extras. A
 * search tap sends the typed text to the global search result screen. Choosing a language starts a
 * fresh StoreUI and finishes the screens on the tab stack, and Back asks for confirmation before
 * clearing cache and temp files and ending the process.
 */
package com.gd.onemusic.store.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.Language;
import com.gd.onemusic.R;
import com.gd.onemusic.album.ui.StoreAlbumUI;
import com.gd.onemusic.artists.ui.StoreArtistUI;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.listener.LanguageClickListener;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.util.FunctionUtil;

/**
 * @brief ストアのトップメニュー画面
 */
public class StoreUI extends TabMenuUI {

    /*---------------------------------------*
     * 内部クラス
     *---------------------------------------*/
    /**
     * 言語切替時のリスナクラス
     */
    private class MyLangClickListener extends LanguageClickListener {
        /**
         * Kept so that onLanguageSelected can start an activity from it and cast it to Activity;
         * onCreate passes the StoreUI itself, so the cast holds.
         */
        private Context context;

        public MyLangClickListener(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void onLanguageSelected() {
            // After the parent's handling, a new StoreUI is started, this one is finished and
            // every screen pushed on the tab stack is finished too, leaving the new instance as
            // the visible store screen.
            super.onLanguageSelected();
            // インテント作成
            Intent intent = new Intent(context, StoreUI.class);
            context.startActivity(intent); // ビューの切り替え
            ((Activity) context).finish(); // 自ビューの破棄
            AmpedApp.tabStack.finishAll(); // スタック上のView破棄
        }
    }

    /*---------------------------------------*
     * 変数
     *---------------------------------------*/
    LinearLayout layout;
    // Search Box
    private EditText mSearchBox;
    // 検索ボタン
    private ImageButton mSearchBtn;
    // Button to clear text in mSearchBox
    private ImageButton mClearBtn;
    // メニューの名前リスト
    private String[] mMenu;
    // リスト
    private ListView mList;
    // リスナ
    private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
        // position indexes mMenu directly, so the order of the store_menu array must match cases 0
        // to 3 below.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // メニュー名
            final String menu = mMenu[position];
            // インテント
            Intent intent = null;
            // データ
            Bundle bundle = new Bundle();
            // Defaults are the tapped row's label and index; the branches below may overwrite both
            // keys before the intent is sent.
            bundle.putString("name", menu);
            bundle.putInt("position", position);

            // Row 0 opens the most popular artists, row 1 the artist list, row 2 albums and row 3
            // genres.
            switch (position) {
            // チャート
            case 0:
                // インテント
                intent = new Intent(StoreUI.this, StoreArtistUI.class);
                // モード
                bundle.putSerializable("Mode", StoreArtistUI.Mode.MOST_POPULAR_ARTISTS);
                // Replaces the row label put earlier; only row 3 keeps its menu label as "name".
                bundle.putString("name","Search");
                break;
            // アーティスト
            case 1:
                bundle.putSerializable("Mode", StoreArtistUI.Mode.ARTISTS);
                bundle.putString("name","Search");
                // For Chinese and Malay, the artist row first goes to StoreGenderUI, still
                // carrying Mode ARTISTS; other languages open StoreArtistUI directly.
                if(Config.language==Language.CHINESE || Config.language==Language.MALAY){
                    intent = new Intent(StoreUI.this, StoreGenderUI.class);
                }else{
                    intent = new Intent(StoreUI.this, StoreArtistUI.class);
                }
                break;

            // アルバム
            case 2:
                bundle.putString("name","Search");
                // インテント
                intent = new Intent(StoreUI.this, StoreAlbumUI.class);
                break;
            // ジャンル
            case 3:

                // インテント
                switch (Config.language) {
                // The row index 3 is swapped for a per-language index passed to StoreGenreUI:
                // English gives 0, Malay 1, and Chinese or Tamil/Hindi 2, while any other language
                // keeps 3.
                case CHINESE:
                    position = 2;
                    break;
                case MALAY:
                    position = 1;
                    break;
                case ENGLISH:
                    position = 0;
                    break;
                case TAMIL_HINDI:
                    position = 2;
                    break;
                default:
                    break;
                }
                // Overwrites the "position" put before the switch, so StoreGenreUI receives the
                // language-based value.
                bundle.putInt("position", position);
                intent = new Intent(StoreUI.this, StoreGenreUI.class);
                break;
            default :
                break;
            }

            // データを渡す
            intent.putExtras(bundle);
            // 実行
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here is what lets the language listener close this screen through
        // tabStack.finishAll().
        AmpedApp.tabStack.push(this);

        // ビュー設定
        setContentView(R.layout.store_main);

        // ----------------
        // 各部品の取得
        // ----------------
        layout = (LinearLayout) findViewById(R.id.StoreMainLayout);
        // Search Box
        mSearchBox = (EditText) findViewById(R.id.StoreSearchBox);
        // 検索ボタン
        mSearchBtn = (ImageButton) findViewById(R.id.StoreSearchBotton);
        // clear button
        mClearBtn = (ImageButton) findViewById(R.id.clearBotton);
        // リスト
        mList = (ListView) findViewById(R.id.StoreMenuList);

        // tabタグ番号を設定する
        tab_id = TAB_STORE;
        // ボタン設定用メソッドを呼び出す
        setUpTabMenu(this, layout); // ストアメニューのボタン

        // プレイヤー画面
        if (PlayerUI.isPlayerStarted()) {
            // The player button only gets its image and click handler while PlayerUI reports the
            // player as started; otherwise it keeps its layout defaults and has no listener.
            ImageButton playerBtn = (ImageButton) findViewById(R.id.playerBtn);
            playerBtn.setBackgroundResource(R.drawable.btn_player);
            playerBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(StoreUI.this, PlayerUI.class);
                    startActivity(intent);
                }
            });
        }

        // 言語変更ボタン
        ImageButton langBtn = (ImageButton) findViewById(R.id.langBtn);
        // 画像、文字変更
        switch (Config.language) {
        // The button shows the current language; ENGLISH and any value not listed fall through to
        // the English image.
        case MALAY:
            langBtn.setImageResource(R.drawable.btn_malay);
            break;
        case CHINESE:
            langBtn.setImageResource(R.drawable.btn_chinese);
            break;
        case TAMIL_HINDI:
            langBtn.setImageResource(R.drawable.btn_tami_hindi);
            break;
        default:
            langBtn.setImageResource(R.drawable.btn_english);
            break;
        }
        // リスナ登録
        langBtn.setOnClickListener(new MyLangClickListener(this));

        // メニュー項目名の取得
        mMenu = getResources().getStringArray(R.array.store_menu);

        // Search Box hint
        mSearchBox.setHint(R.string.store_search_tracks_hint);
        // ----------------
        // リスナ登録
        // ----------------
        // 検索ボタン
        mSearchBtn.setOnClickListener(searchListener);
        // Clear Button
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            // Empties the box, then hides the soft keyboard using the box's window token so that
            // it closes for the window the box is in.
            public void onClick(View v) {
                // Clear mSearchBox
                mSearchBox.setText("");
                // Hide soft keyboard.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);
            }
        });
        // リストの値設定
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMenu));
        // リストのイベントリスナ
        mList.setOnItemClickListener(listListener);
    }

    /*---------------------------------------*
     * 押下時の処理
     *---------------------------------------*/
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first event of a Back press (repeat count 0) opens the dialog; repeats from a
        // held key have a nonzero count and go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // 確認用ダイアログを表示
            new AlertDialog.Builder(this)
            // メッセージの設定
            .setMessage(R.string.exit_msg)
                // OKボタン押下時の処理を登録
                .setPositiveButton(R.string.download_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // アプリ内での共通処理
                        AmpedApp.trimCache(StoreUI.this); // キャッシュ削除
                        AmpedApp.removeTmpFile(); // 一時ファイル削除
                        // アプリケーション終了
                        System.exit(0);
                    }
                })
                // キャンセルボタンの設定
                .setNegativeButton(R.string.download_abort, null)
                // ダイアログを表示する
                .show();

            // Consuming the key keeps the default Back handling from running while the dialog is
            // up.
            return true;
        }
        // Keys other than Back, and repeated Back events, get the parent's handling.
        return super.onKeyDown(keyCode, event);
    }

    /*---------------------------------------*
     * リスナ
     *---------------------------------------*/
    // 検索時のリスナ
    private View.OnClickListener searchListener = new View.OnClickListener() {
        // Field initializers run during construction, before onCreate, so this listener already
        // exists when onCreate attaches it to the search button. Text that FunctionUtil.isSet
        // rejects leaves the screen as it is. Otherwise the result screen gets the word, page 1
        // and type "track", which matches the box's track-search hint.
        public void onClick(View v) {
            // 検索文字列の取得
            String sTxt = mSearchBox.getText().toString();
            if (!FunctionUtil.isSet(sTxt)) return;
            // データ格納
            Bundle bundle = new Bundle();
            bundle.putString("word", sTxt);
            bundle.putInt("page", 1);
            bundle.putString("type", "track");
            // インテント
            Intent intent = new Intent(StoreUI.this, StoreGlobalSearchResultUI.class);
            intent.putExtras(bundle);
            // 実行
            startActivity(intent);
        }
    };

}
