/*
 * Extends the platform media player to play an encrypted track file. A new thread decodes the file
 * into a plain copy, gives that copy's descriptor to the player, and reports start, error and
 * completion to optional listeners. Decoding first tries a format with a 5-byte header and falls
 * back to a whole-file XOR scheme. The track, artist, album, item id and pause fields are only
 * stored here for callers to read back.
 */
package com.gd.mobileclient.util;

import android.media.MediaPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class DRMPlayerUtil extends MediaPlayer
{
	/**
	 * Static, so every instance decodes with the key given to the most recently constructed
	 * player.
	 */
	private static String mKey;
	private String mTrackName = "";
	private String mArtistName = "";
	private String mAlbumName = "";
	private int mItemId;  //Indicating what track that this player is playing
	
	//for preListen and normal playing
	private boolean pauseByPrelisten = false;
	private boolean pausedByCaller = false;
	
	public DRMPlayerUtil (String key)
	{
		super();
		mKey = key;
	}
	/**
	 * Returns at once, and the player has no data source until the complete listener fires.
	 * Failures reach the caller only through the error listener, and all callbacks run on the
	 * worker thread.
	 */
	public void setEncryptedDataSource (final File sourceFile, final File desFile) throws IllegalArgumentException, IllegalStateException, IOException
	{
		new Thread (new Runnable ()
		{
			public void run ()
			{
				if (onDecodeStartListenser != null)
					onDecodeStartListenser.onDecodeStart ();
				try
				{
					decode (sourceFile, desFile);
					FileInputStream fis = new FileInputStream (desFile);
					try
					{
						setDataSource (fis.getFD ());
					}
					finally
					{
						fis.close ();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace ();
					if (onDecodeErrorListenser != null)
						onDecodeErrorListenser.onDecodeError (e);
					// Returning here means a failed decode never also reports completion.
					return;
				}
				if (onDecodeCompleteListenser != null)
					onDecodeCompleteListenser.onDecodeComplete ();
			}
		}
		).start ();
	}
	public boolean isPauseByPrelisten()
	{
		return pauseByPrelisten;
	}
	public void setPauseByPrelisten(boolean pauseByPrelisten)
	{
		this.pauseByPrelisten = pauseByPrelisten;
	}
	public boolean isPausedByCaller()
	{
		return pausedByCaller;
	}
	public void setPausedByCaller(boolean pausedByCaller)
	{
		this.pausedByCaller = pausedByCaller;
	}
	public void setPlayedItemID(int itemId)
	{
		mItemId = itemId;
	}
	public void setTrackName(String mTrackName)
	{
		this.mTrackName = mTrackName;
	}
	public void setArtistName(String mArtistName)
	{
		this.mArtistName = mArtistName;
	}
	public void setAlbumName(String name)
	{
		this.mAlbumName = name;
	}
	public int getItemId()
	{
		return mItemId;
	}
	public String getTrackName()
	{
		return mTrackName;
	}
	public String getArtistName()
	{
		return mArtistName;
	}
	public String getmAlbumName()
	{
		return mAlbumName;
	}
	/**
	 * Any IOException from the header format, including a header mismatch, sends the file to the
	 * XOR decoder. That decoder reopens desFile, which truncates whatever the first attempt wrote.
	 */
	private void decode (File sourceFile, File desFile)
	{
		try
		{
			decodeGDDRM2 (sourceFile, desFile);
		}
		catch (IOException e)
		{
			decodeGDWPDRM (sourceFile, desFile);
		}
	}
	private void decodeGDWPDRM (File sourceFile, File desFile)
	{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try
		{
			fis = new FileInputStream (sourceFile);
			fos = new FileOutputStream (desFile);
			byte[] buffer = new byte[640000];
			byte [] tmpD = new byte [640000];
			int numread;
			int numSbyte = 0;
			int readOffset = 0;
			while ((numread = fis.read (buffer)) > 0)
			{
				// The key index restarts at zero for each chunk read, so a byte's key character
				// follows its offset within the chunk: index 17 uses key character 1. The key
				// needs at least 16 characters.
				for (int i=0; i<numread; i++)
					tmpD [i] = (byte) (buffer [i] ^ mKey.charAt (i%16));
				fos.write (tmpD, 0, numread);
				numSbyte += numread;
				readOffset += numread;
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			// Rethrown unchecked so the worker thread's catch passes it to the error listener.
			throw new RuntimeException (e);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close ();
				}
				catch (IOException e)
				{
					e.printStackTrace ();
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close ();
				}
				catch (IOException e)
				{
					e.printStackTrace ();
				}
			}
		}
	}
	private void decodeGDDRM2 (File srcFile, File destFile) throws IOException
	{
		final int STEP_SIZE = 50;
		// In each 500-byte block, only offsets 0, 50, ... 450 of the chunk read are altered, each
		// with the next key character.
		final int INPUT_BLOCK_LENGTH = STEP_SIZE * 10;
		final int INPUT_BUFFER_SIZE = INPUT_BLOCK_LENGTH * 100;
		String key = mKey;
		byte[] SIGNATURE = new byte[] {'G','D','V','0','1'};
		BufferedInputStream bin = null;
		FileOutputStream fout = null;
		try {
			bin = new BufferedInputStream (new FileInputStream (srcFile), INPUT_BUFFER_SIZE);
			fout = new FileOutputStream (destFile);
			byte[] buff = new byte[INPUT_BLOCK_LENGTH];
			int len, j = 0;
			byte[] sigBuff = new byte[SIGNATURE.length];
			// A file shorter than the header, or one with different first bytes, fails this check.
			bin.read (sigBuff);
			if (!Arrays.equals (sigBuff, SIGNATURE))
				throw new IOException ("Incorrect file format");
			while((len = bin.read (buff)) != -1) {
				for (int i = 0 ; i < len; i += STEP_SIZE) {
					// j continues across blocks: with a 16-character key and full blocks, the
					// first block uses characters 0 to 9 and the second starts at 10, wrapping to
					// 0 at offset 300.
					buff[i] ^= key.charAt(j);
					j++;
					j %= key.length();
				}
				fout.write(buff, 0, len);
			}
			fout.flush ();
		} finally {
			if (bin != null) try { bin.close(); } catch (Exception e) {}
			if (fout != null) try { fout.close(); } catch (Exception e) {}
		}
	}
	public interface OnDecodeCompleteListenser
	{
		void onDecodeComplete ();
	}
	private OnDecodeCompleteListenser onDecodeCompleteListenser;
	public void setOnDecodeCompleteListenser (OnDecodeCompleteListenser listenser)
	{
		onDecodeCompleteListenser = listenser;
	}
	public interface OnDecodeErrorListenser
	{
		void onDecodeError (Exception e);
	}
	private OnDecodeErrorListenser onDecodeErrorListenser;
	public void setOnDecodeErrorListenser (OnDecodeErrorListenser listenser)
	{
		onDecodeErrorListenser = listenser;
	}
	public interface OnDecodeStartListenser
	{
		void onDecodeStart ();
	}
	private OnDecodeStartListenser onDecodeStartListenser;
	public void setOnDecodeStartListenser (OnDecodeStartListenser listenser)
	{
		onDecodeStartListenser = listenser;
	}
}
