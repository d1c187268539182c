package com.gd.onemusic.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.gd.onemusic.Config;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.home.ui.HomeUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs of sign-in, from LoginUI's dialog against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginUITest
{
	@Test
	public void signInWithPasswordOpensHome()
	{
		Intent next = SignIn.signIn();
		assertEquals(HomeUI.class.getName(), next.getComponent().getClassName());
		assertEquals(SignIn.MSISDN, Config.msisdn);
	}
}
