/*
 * Base for JSON API clients. It holds an endpoint and a seed type that init rewrites right after
 * they are set. It also offers a check that every required string is set and a Gson serialiser
 * that turns null into "".
 */
package com.gd.onemusic.json;

import com.gd.onemusic.util.FunctionUtil;
import com.google.gson.Gson;

public class GDJsonAPI {
	

	protected final String format="?format=json";
	
	protected final String collections="ella-ws";
	protected String endpoint;
	protected String seedType;
	
	public GDJsonAPI(String endpoint,String type){
		this.endpoint=endpoint;
		this.seedType =type;
		init();
	}
	private void init() {
		if(FunctionUtil.isSet(endpoint)){
			if(!endpoint.startsWith("http://")&&!endpoint.startsWith("https://")){
				endpoint="http://"+endpoint;
			}
			if(!endpoint.endsWith("/")){
				endpoint +="/";
			}
		}
		if(FunctionUtil.isSet(seedType)){
			if(seedType.startsWith("/")){
				seedType=seedType.substring(1);
			}
			if(!seedType.endsWith("/")){
				seedType+="/";
			}
		}
		
	}
	/**
	 * A null array gives false and an empty array gives true. Otherwise the loop stops at the
	 * first unset entry and returns false.
	 */
	protected boolean isCompulsoryFieldsFilled(String[] objs){
		boolean ret=false;
		if(objs!=null){
			ret=true;
			for(String s:objs){
				ret=FunctionUtil.isSet(s);
				if(!ret){break;}
			}
		}
		return ret;
	}
	
	protected String toJson(Object anyObject){
		String jsonStr="";
		if(anyObject!=null){
			Gson gson=new Gson();
			jsonStr=gson.toJson(anyObject);
		}
		return jsonStr;
	}
}
