/*
 * Sends HTTP requests and maps the JSON responses to objects of type T with Gson. V is the type of
 * the request body for the REST-style overload, which serialises that body and picks GET, POST,
 * PUT or DELETE from an int constant. The other overloads build the URL from endpoint + path +
 * service + suffix with a query string. Each request uses its own DefaultHttpClient, which is shut
 * down in a finally block. The response body is first copied fully into a ByteArrayInputStream, so
 * it stays readable after shutdown. Every failure is printed and turns into a null result.
 */
package com.gd.onemusic.json;

import android.util.Log;

import com.gd.onemusic.Config;
import com.gd.onemusic.util.FunctionUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GDJson<T ,V>{
	private String endpoint;
	private String path ;
	
	/**
	 * Values for the sendType argument of sendJson(V, String, Class, int); any other value is sent
	 * as GET.
	 */
	public static final int GET = 0;
	public static final int POST = 1;
	public static final int PUT = 2;
	public static final int DELETE =3;
	public GDJson(String endpoint,String path){
		this.endpoint=endpoint;
		this.path=path;
	}
	
	/**
	 * Endpoint, path, service and parameter must all be set, otherwise null is returned without a
	 * request; jsonType is not checked. The single & evaluates all four checks. Example: "e/" +
	 * "p/" + "list" + ".json" + "?" + "id=1" gives "e/p/list.json?id=1".
	 */
	@SuppressWarnings("unchecked")
	public  T sendJson(String service, String jsonType,String parameter,Class<T> resultClass){
		T o = null;
		if(!(FunctionUtil.isSet(endpoint)&FunctionUtil.isSet(path)&FunctionUtil.isSet(service)&FunctionUtil.isSet(parameter))){return o;}
		String url=endpoint+path+service+jsonType+"?"+parameter;
		if(Config.isDebug){
			Log.e("GDJson","url:"+url);
		}
		InputStream in = null;
		try {
			in = getJSONData(url);
			if(in!=null){
				Reader r = new InputStreamReader(in);
				Gson g = new Gson();
				o = g.fromJson(r, resultClass);
				if(o!=null&&Config.isDebug){
					Log.e("GDJson","o is "+o.getClass().getSimpleName());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// The stream holds the response body and is closed here on both the success and
			// failure paths.
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
		return o;
	}
	/**
	 * The parameter string must be set but is only logged; the request data goes out as the params
	 * list, form-encoded in UTF-8. The URL has no query string.
	 */
	@SuppressWarnings("unchecked")
	public  T sendJsonPost(String service, String jsonType,String parameter,Class<T> resultClass,Object builder,List<NameValuePair> params){
		T o = null;
		if(!(FunctionUtil.isSet(endpoint)&FunctionUtil.isSet(path)&FunctionUtil.isSet(service)&FunctionUtil.isSet(parameter))){return o;}
		String url=endpoint+path+service+jsonType;
		if(Config.isDebug){
			Log.e("GDJson","post url:"+url+"?"+parameter);
		}
		InputStream in = null;
		try {
			in = getJSONDataByPost(url,params);
			if(in!=null){
				if(Config.isDebug){
					Log.e("GDJson","in not null");
				}
				Reader r = new InputStreamReader(in);
				// The builder object is registered as the Gson type adapter for resultClass, so it
				// decides how the response is turned into T.
				Gson g = new GsonBuilder()
				.registerTypeAdapter(resultClass, builder)
				.create();
				o = g.fromJson(r, resultClass);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
		return o;
	}
	/**
	 * The jsonType argument is ignored here and the fixed ".jsp" suffix is used instead, giving
	 * endpoint + path + service + ".jsp?" + parameter.
	 */
	@SuppressWarnings("unchecked")
	public  T sendJson(String service, String jsonType,String parameter,Class<T> resultClass,Object builder){
		T o = null;
		if(!(FunctionUtil.isSet(endpoint)&FunctionUtil.isSet(path)&FunctionUtil.isSet(service)&FunctionUtil.isSet(parameter))){return o;}
		String url=endpoint+path+service+".jsp?"+parameter;
		InputStream in = null;
		try {
			in = getJSONData(url);
			if(in!=null){
				Reader r = new InputStreamReader(in);
				Gson g = new GsonBuilder()
				.registerTypeAdapter(resultClass, builder)
				.create();
				o = g.fromJson(r, resultClass);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
		return o;
	}
	/**
	 * Takes a reflective Type so generic results, such as a list of some element class, can be
	 * parsed; the result is cast to T without a check.
	 */
	@SuppressWarnings("unchecked")
	public  T sendJson(String service, String jsonType,String parameter, Type classType){
		T o = null;
		if(!(FunctionUtil.isSet(endpoint)&FunctionUtil.isSet(path)&FunctionUtil.isSet(service)&FunctionUtil.isSet(parameter))){return o;}
		String url=endpoint+path+service+jsonType+"?"+parameter;
		InputStream in = null;
		try {
			in = getJSONData(url);
			if(in!=null){
				Reader r = new InputStreamReader(in);
				Gson g = new Gson();
				o = (T)g.fromJson(r, classType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
		return o;
	}
	/**
	 * Only endpoint and path are required, and the URL is endpoint + path + jsonType with no query
	 * string. A null body becomes the empty string, which POST, PUT and DELETE still send; GET
	 * ignores the body.
	 */
	@SuppressWarnings("unchecked")
	public  T sendJson(V bobyObject,String jsonType,Class<T> resultClass,int sendType){
		T o = null;
		if(!(FunctionUtil.isSet(endpoint)&&FunctionUtil.isSet(path))){return o;}
		String url=endpoint+path+jsonType;
		InputStream in = null;
		try {
            // One Gson instance both serialises the request body and parses the response.
            Gson g = new Gson();
            String jsonString="";
            if(bobyObject!=null){
            	jsonString=g.toJson(bobyObject);
            }
			switch(sendType){
				case GET:
					in=getJSONDataByGet(url,jsonString);
					break;
				case POST:
					in=getJSONDataByPost(url,jsonString);
					break;
				case PUT:
					in=getJSONDataByPut(url,jsonString);
					break;
				case DELETE:
					in=getJSONDataByDelete(url,jsonString);
					break;
				default:
					in=getJSONDataByGet(url,jsonString);
					break;
			}
			if(in!=null){
				Reader r = new InputStreamReader(in);
				o = g.fromJson(r, resultClass);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
		return o;
	}
	/**
	 * Returns null when the URI is malformed, the request throws or the response has no entity.
	 * The response status is not checked, so an error page body is still returned.
	 */
	protected InputStream getJSONData(String url) {
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		InputStream data = null;
		try {
			URI uri = new URI(url);
			HttpGet method = new HttpGet(uri);
			HttpResponse response = httpClient.execute(method);
			Log.e("getJSONData",response+"");
			if (response!=null&&response.getEntity()!=null) {
				// The entity is copied into memory before the finally block shuts the connection
				// manager down, so the returned stream does not depend on the connection.
				data = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
				Log.e("getJSONData",data+"");
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return data;

	}
	protected InputStream getJSONDataByPost(String url,List<NameValuePair> params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		InputStream data = null;
		try {
			URI uri = new URI(url);
			HttpPost methodPost = new HttpPost(uri);
			if (params != null) {
				// With null params the POST goes out with no body at all.
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"UTF-8");
				methodPost.setEntity(entity);
			}
			HttpResponse response = httpClient.execute(methodPost);
			if (response!=null&&response.getEntity()!=null)
				data = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return data;

	}
	protected InputStream getJSONDataByGet(String url,String body) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		InputStream data = null;
		try {
			URI uri = new URI(url);
			HttpGet methodGet = new HttpGet(uri);
			HttpResponse response = httpClient.execute(methodGet);
			if (response!=null&&response.getEntity()!=null)
				data = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return data;
	}
	/**
	 * Sends the body as a UTF-8 string entity with a JSON content type. A null body means no
	 * entity and no content-type header.
	 */
	protected InputStream getJSONDataByPost(String url,String body) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		InputStream data = null;
		try {
			URI uri = new URI(url);
			HttpPost methodPost = new HttpPost(uri);
			if (body != null) {
				StringEntity entity = new StringEntity(body,"UTF-8");
				methodPost.setHeader("Content-type",  "application/json");
				methodPost.setEntity(entity);
			}
			HttpResponse response = httpClient.execute(methodPost);
			if (response!=null&&response.getEntity()!=null)
				data = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return data;
	}
	protected InputStream getJSONDataByPut(String url,String body) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		InputStream data = null;
		try {
			URI uri = new URI(url);
			HttpPut methodPut = new HttpPut(uri);
			if (body != null) {
				StringEntity entity = new StringEntity(body,"UTF-8");
				methodPut.setHeader("Content-type",  "application/json");
				methodPut.setEntity(entity);
			}
			HttpResponse response = httpClient.execute(methodPut);
			if (response!=null&&response.getEntity()!=null)
				data = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return data;
	}
	protected InputStream getJSONDataByDelete(String url,String body) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		InputStream data = null;
		try {
			URI uri = new URI(url);
			// HttpClient's own DELETE request cannot carry an entity, so the subclass below is
			// used to attach the JSON body.
			HttpDeleteWithBody methodDelete = new HttpDeleteWithBody(uri);
			if (body != null) {
				StringEntity entity = new StringEntity(body,"UTF-8");
				methodDelete.setHeader("Content-type",  "application/json");
				methodDelete.setEntity(entity);
			}
			HttpResponse response = httpClient.execute(methodDelete);
			if (response!=null&&response.getEntity()!=null)
				data = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return data;
	}
	 // DELETE request that can carry an entity body
	 private class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

	        /**
	         * getMethod returns this name, so the request line says DELETE while the
	         * entity-enclosing base class allows setEntity.
	         */
	        public static final String METHOD_NAME = "DELETE";

	        @Override
	        public String getMethod() {
	            return METHOD_NAME;
	        }

	        /**
	         * URI.create throws IllegalArgumentException for a malformed string rather than a
	         * checked exception.
	         */
	        public HttpDeleteWithBody(final String uri) {
	            super();
	            setURI(URI.create(uri));
	        }

	        public HttpDeleteWithBody(final URI uri) {
	            super();
	            setURI(uri);
	        }

	        public HttpDeleteWithBody() {
	            super();
	        }
	    }
}
