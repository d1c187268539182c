package com.gd.onemusic.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.login.LoginUI;
import com.gd.onemusic.util.FunctionUtil;

/**
 * Startup Screen Class
 * <p/>
 * Description: This class shows the startup page of AMPed and then hands over to the login screen.
 */
public class AMPed extends Activity {

    /**
     * Item id and title given at start; they are forwarded to login only when the title is set.
     */
    private int mItemIdFromMS;
    private String mTitleFromMS;

	public static final int TAB_HOME = 0;
	public static final int TAB_STORE = 1;
	public static final int TAB_MY_LIBRARYE = 2;
	public static final int TAB_NEWS = 3;
	public static final int TAB_PROFILE = 4;

    /**
     * onCreate of AMPed Class
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply bundle if any
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            mItemIdFromMS = bundle.getInt("ID", 0);
            mTitleFromMS = bundle.getString("TITLE");
        }

        setContentView(R.layout.startup);

        ImageView iv = (ImageView)findViewById(R.id.mainImage);
        iv.setBackgroundDrawable(null);

        // Prefix the release code with the version name
        try {
            PackageInfo packageinfo = getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);

            // RELEASE_CODE is static and outlives this activity; the underscore check adds the
            // version name only once, e.g. "_r5" becomes "2.1_r5", as long as the version name
            // itself does not start with "_".
            if (Config.RELEASE_CODE.startsWith("_")) {
                Config.RELEASE_CODE = packageinfo.versionName + Config.RELEASE_CODE;
                System.out.println("version name:" + packageinfo.versionName + "Release:" + Config.RELEASE_CODE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * onStart of AMPed Class
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The second wait runs off the main thread; finish() takes the startup screen off the back
        // stack, so back from login does not return here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Go on to login; an item given at start is passed along
                Intent login = new Intent(AMPed.this, LoginUI.class);

                // The id is never forwarded alone; it travels only together with a set title.
                if(FunctionUtil.isSet(mTitleFromMS)) {
                    // Put item bundle for login
                    Bundle newBundle = new Bundle();
                    newBundle.putInt("ID", mItemIdFromMS);
                    newBundle.putString("TITLE", mTitleFromMS);
                    login.putExtras(newBundle);
                }

                startActivity(login);
                finish();
            }
        }).start();
    }
}
