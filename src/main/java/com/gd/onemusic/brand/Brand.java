/*
 * Supplies branding assets: the banner logo decoded from app resources, and news items with their
 * footer images fetched over HTTP. init must run before getLogoBanner, or the banner is null.
 */
package com.gd.onemusic.brand;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gd.mobileclient.util.NewsUtil;
import com.gd.mobileclient.ws.NewsInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.home.ws.HomeWS;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;

public class Brand implements BrandMap {

	private Bitmap logoBanner;

	public void init(Resources res,String networkcode) {
		logoBanner = BitmapFactory.decodeResource(res,R.drawable.banner);
	}

	public Bitmap getLogoBanner() {
		return logoBanner;
	}
	/**
	 * Creates a fresh HomeWS on each call and returns its news list as is.
	 */
	public Collection<NewsInfo> getNewsInfos(){
		HomeWS ws=new HomeWS();
		return ws.getNewsInfos();
	}
	/**
	 * Returns null when newsInfo is null, when the URL cannot be built or read, or when the bytes
	 * are not a decodable image. Errors are printed, not thrown.
	 */
	public Bitmap getFooterImage(NewsInfo newsInfo) {
		URL newsinfoImgURL = null;
		BufferedInputStream in = null;
		ByteArrayOutputStream out = null;
		Bitmap bitmap=null;
		
		if (newsInfo!=null) {
			try{
				newsinfoImgURL =new URL(NewsUtil.getImageURL(newsInfo, Config.getImageBaseURL(), Config.getServerDomain()));
				URLConnection urlConnection = newsinfoImgURL.openConnection();
				urlConnection.setRequestProperty("User-Agent", Config.userAgent);
				urlConnection.connect();
				in = new BufferedInputStream(urlConnection.getInputStream());
				out = new ByteArrayOutputStream();
				// Copies the response in 4 KB chunks until read returns -1, holding the whole
				// image in memory before decoding.
				byte [] buffer = new byte[1024*4];
				int n = 0;
				while (-1 !=(n=in.read(buffer))){
					out.write(buffer,0,n);
				}
				bitmap=BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length);
			} catch (MalformedURLException e){
				e.printStackTrace();
			} catch (IOException e1){
				e1.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}  finally {
				// Each stream is closed on its own and close failures are ignored, so a failed
				// close never discards the bitmap already decoded.
				if (out!=null){
					try{
						out.close();
					}catch(IOException e){
						
					}
				}
				if (in!=null) {
					try{
						in.close();
					}catch(IOException e){
						
					}
				}
			}
		}
		return bitmap;
	}
}
