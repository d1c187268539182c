/*
 * Shows one news article whose headline, date, summary and image URL come from the launching
 * intent's extras, which NewsUI's item click fills. onCreate sets the text views at once, opens a
 * progress dialog and then starts DownloadImageTask to fetch the picture. The dialog must exist
 * before the task is executed, because the task's onPostExecute is the only place that dismisses
 * it.
 */
package com.gd.onemusic.news.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.util.HttpUtil;

/**
 * News Detail UI Class
 * <p/>
 * Description: This Activity will show detail article. on users selected article from article list.
 */
public class NewsDetailUI extends TabMenuUI {
    private String mHeadlineStr = "";
    private String mCreateDateStr = "";

    private TextView mHeadline;
    private TextView mCreateDate;
    private TextView mContent;
    private ImageView mIcon;
    private TextView mNav;
    private ImageButton mBackbtn;
    private ProgressDialog pd;

    /**
     * onCreate of NewsDetail Class
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the shared AmpedApp.tabStack before any layout or data work is
        // done.
        AmpedApp.tabStack.push(this);
        setContentView(R.layout.newsdetail);

        Intent intent = getIntent();
        Bundle detailBundle = intent.getExtras();
        mHeadlineStr = detailBundle.getString("title");
        mCreateDateStr = detailBundle.getString("date");
        final String mImage = detailBundle.getString("image");
        String mSummary = detailBundle.getString("summary");

        LinearLayout layout = (LinearLayout) findViewById(R.id.NewsDetailLayout);
        // Reached from a Home banner, so the Home tab is marked as current before the tab menu is built.
        tab_id = TAB_HOME;
        setUpTabMenu(this, layout);

        if (PlayerUI.isPlayerStarted()) {
            ImageButton playerBtn = (ImageButton) findViewById(R.id.playerBtn);
            playerBtn.setBackgroundResource(R.drawable.btn_player);
            playerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewsDetailUI.this, PlayerUI.class);
                    startActivity(intent);
                }
            });
        }

        // The dialog is indeterminate and not cancelable, so it stays up until the image task
        // ends, whether or not an image was fetched.
        pd = ProgressDialog.show(this, null, getResources().getText(
                R.string.global_loading_msg),
                true, false);
        mNav = (TextView) findViewById(R.id.amped_menu_newsArticle);

        mHeadline = (TextView) findViewById(R.id.NewsHeadline);
        mCreateDate = (TextView) findViewById(R.id.NewsCreateDate);
        mIcon = (ImageView) findViewById(R.id.NewsThumb);
        mContent = (TextView) findViewById(R.id.NewsContent);

        mNav.setText(R.string.amped_nav_news_article);

        // A missing headline becomes empty so the text never shows "null"; the appended newline
        // leaves a blank line under the headline.
        mHeadlineStr = mHeadlineStr != null ? mHeadlineStr : "";
        mHeadline.setText(mHeadlineStr + "\n");

        mCreateDate.setText(mCreateDateStr);
        mSummary = mSummary != null ? mSummary : "";
        // Each newline is doubled to put a blank line between paragraphs; for example "a\nb" is
        // shown as "a\n\nb".
        mContent.setText(mSummary.replaceAll("\n", "\n\n"));

        mBackbtn = (ImageButton) findViewById(R.id.newsdetail_back_btn);
        mBackbtn.setOnClickListener(backListener);

        // The URL may be null, for example when NewsUI could not form it; doInBackground handles
        // that case.
        new DownloadImageTask().execute(mImage);
    }

    /**
     * Takes one image URL string and yields a Bitmap. doInBackground runs off the UI thread and
     * onPostExecute runs back on it, where the views may be touched.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... imageURL) {
            String url = imageURL[0];

            Bitmap image = null;

            // A null URL skips the download and returns null, so the thumbnail keeps its layout
            // default.
            if (url != null) {
                // get image from internet
                image = HttpUtil.downFile(url);
            } else {
                Log.w(getClass().getSimpleName(), "No news image");
            }

            return image;

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            if (result != null) {
                // Link the bitmap to the image view
                mIcon.setImageBitmap(resizeBitmap(result));
            }
            // Dismissed on both paths, so a failed or skipped download still closes the loading
            // dialog.
            pd.dismiss();
        }
    }
}
