/*
 * Shows a language picker built from the language_options array. Positions 0 to 3 set English,
 * Malay, Chinese or Tamil/Hindi in Config, save the choice to shared preferences, then call
 * onLanguageSelected. The last entry cancels.
 */
package com.gd.onemusic.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.gd.onemusic.Config;
import com.gd.onemusic.Language;
import com.gd.onemusic.R;
import com.gd.onemusic.util.SharedPreferenceUtil;

public class LanguageClickListener implements View.OnClickListener 
{
	private Context context;

	public LanguageClickListener(Context context) 
	{
		this.context = context;
	}

	/**
	 * Empty hook, called after a new language is saved. Subclasses can override it to react to the
	 * change.
	 */
	public void onLanguageSelected() 
	{

	}

	public void onClick(View arg0) 
	{
		String options[] = context.getResources().getStringArray(
				R.array.language_options);

		new AlertDialog.Builder(context)
				.setTitle(R.string.change_language)
				.setAdapter(
						new ArrayAdapter<String>(context,
								android.R.layout.simple_list_item_1,
								options),
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface arg0, int pos) 
							{
								Log.i(this.getClass().getSimpleName(), "arg0="
										+ arg0 + " pos=" + pos);
								AlertDialog ad = (AlertDialog) arg0;
								int count = ad.getListView().getCount();
								// the last entry of the list is the cancel option
								if (count == pos + 1) 
								{
									Log.d("HomeUI", "Cancel");
								} 
								else 
								{
									if (pos == 0) 
									{
										Config.language = Language.ENGLISH;
									} 
									else if (pos == 1)
									{
										Config.language = Language.MALAY;
									}
									else if (pos == 2)
									{
										Config.language = Language.CHINESE;
									}
									else if (pos == 3)
									{
										Config.language = Language.TAMIL_HINDI;
									}
									Log.d(this.getClass().getSimpleName(),Config.language.toString());
									SharedPreferenceUtil.editLanguage(Config.language);
									onLanguageSelected();
								}
							}
						}).show();

	}

}
