/*
 * Starts the news list directly from an Intent after signing in, taps one of its three rows and
 * opens the article from the Intent that tap produced. It then checks the article's headline and
 * date and, once the latest dialog has closed, the shape of its picture.
 */
package com.gd.onemusic.news.ui;

import static com.gd.onemusic.Screens.rows;
import static com.gd.onemusic.Screens.tap;
import static com.gd.onemusic.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** NewsUI, which no screen starts, as the system starts it with an Intent: the news list and an article. */
@RunWith(RobolectricTestRunner.class)
public class NewsUITest
{
	@Test
	public void newsListOpensTheArticleWithItsPicture()
	{
		SignIn.signIn();
		NewsUI news = SignIn.start(NewsUI.class, new Intent(RuntimeEnvironment.getApplication(), NewsUI.class));
		ListView list = (ListView) news.findViewById(R.id.NewsList);
		ListAdapter rows = rows(list);
		assertEquals(3, rows.getCount());
		// Index 1 is the second of the three rows; tap yields the Intent aimed at NewsDetailUI,
		// and the test starts that activity itself.
		Intent article = tap(list, 1, NewsDetailUI.class);
		NewsDetailUI detail = SignIn.start(NewsDetailUI.class, article);
		assertEquals("Atlas Drive announce a new tour\n", ((TextView) detail.findViewById(R.id.NewsHeadline)).getText().toString());
		assertEquals("8 Mar 2024", ((TextView) detail.findViewById(R.id.NewsCreateDate)).getText().toString());
		// The picture is read only once the latest dialog is no longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		Bitmap image = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.NewsThumb)).getDrawable()).getBitmap();
		// Compares aspect ratios by cross-multiplying instead of dividing, so a scaled copy also
		// passes: for 160x60, 320*60 = 19200 = 120*160, and no integer division loses precision.
		assertEquals("the article's picture, 320x120 on the server", 320 * image.getHeight(), 120 * image.getWidth());
	}
}
