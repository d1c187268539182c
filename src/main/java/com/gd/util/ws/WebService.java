/*
 * Sends SOAP 1.0 requests over HTTP with ksoap2 and turns the replies into GDSoap trees. Each call
 * overload does the same steps. It converts the GDSoap's root children into a SoapObject for the
 * configured namespace and operation, wraps it in an envelope, and runs the transport under a
 * Timer whose task resets it after the timeout. It then walks the reply body recursively into
 * GDSoapProperty nodes. The debug flag, the dumps and the timeout are instance fields read or
 * written by every call.
 */
package com.gd.util.ws;

import android.util.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.AttributeInfo;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.Transport;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class WebService {
	
	/**
	 * Read by each call when it creates its transport; when true, the transport dumps are copied
	 * into the fields below after the call.
	 */
	private boolean debug;
	
	/**
	 * Dumps from the most recent call that copied them; a later call on this instance overwrites
	 * them.
	 */
	private String requestDump;
	private String responseDump;
	
	private String endPoint;
	private String nameSpace;
	
	/**
	 * Milliseconds passed to Timer.schedule, so the default gives each call 30 seconds.
	 */
	private long timeout = 30000;

	/**
	 * Runs on the Timer's thread and resets the transport, which is meant to interrupt the call
	 * still running on the caller's thread. The flag is volatile so the caller's thread sees the
	 * write once ht.call returns.
	 */
	private class MyTimerTask extends TimerTask {
		private volatile boolean timeouted = false;
		private Transport ht;

		public MyTimerTask(Transport ht) {
			this.ht = ht;
		}

		public boolean isTimeouted() {
			return timeouted;
		}

		@Override
		public void run() {
			ht.reset();
			timeouted = true;
		}
	};
  
  	/**
  	 * endPoint is the HTTP address used by every call; nameSpace becomes the namespace of each
  	 * operation element and of nested elements built by convert2SoapObject.
  	 */
  	public WebService(String endPoint, String nameSpace){		
  		this.endPoint = endPoint;		
		this.nameSpace = nameSpace;		
	}
    		
	/**
	 * Uses the bare operation name as the SOAP action.
	 */
	public GDSoap call(String operation, GDSoap soap)
			throws XmlParserException, IOException, TimeoutException {
		return call(null, operation, soap);
	}		
	
	/**
	 * Returns null when the reply body is neither a SoapObject nor a SoapFault. A SoapFault is
	 * rethrown wrapped in an unchecked RuntimeException, so it is not among the declared
	 * exceptions.
	 */
	public GDSoap call(String operationNS, String operation, GDSoap soap)
			throws XmlParserException, IOException, TimeoutException {
		GDSoap result = null;
		
		final Transport ht = getTransport(endPoint);
		ht.debug = debug;
		
	    //Note inclusion of XML version declaration line
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		
		final SoapObject rpc = new SoapObject(nameSpace, operation);
				
		// Only the root's children become parameters of the operation element; the GDSoap root
		// itself adds no element.
		for (GDSoapProperty element : soap.getProperties()) {			
			convert2SoapObject(element, rpc);			
		}	
		
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		// Tells ksoap2 to leave type information off the serialized values.
		envelope.implicitTypes = true;
		envelope.bodyOut = rpc;		
		
		final MyTimerTask task = new MyTimerTask(ht);		
		
		// Each call creates a new Timer, which starts its own thread; the finally block cancels it
		// on every path so that thread ends with the call.
		final Timer timer = new Timer();
		try {
			// Armed just before sending, so the limit covers the whole exchange done inside
			// ht.call.
			timer.schedule(task, timeout);
			
			// The action is operationNS joined directly to operation with no separator, e.g. "ns/"
			// and "Login" give "ns/Login".
			ht.call(operationNS != null? operationNS + operation : operation, envelope);
			
			// Cancelling stops a task that has not fired yet. If it already ran, the flag is set
			// and a TimeoutException is thrown even though ht.call returned.
			task.cancel();
			if (task.isTimeouted())
				throw new TimeoutException();
			
		} catch (XmlPullParserException ex) {
			// Only parser errors are converted; an IOException passes through unchanged.
			throw new XmlParserException(ex.getMessage(), ex);
		} finally {
			timer.cancel();
			// Copied in finally, so the dumps also describe an exchange that failed or timed out.
			if (debug) {
				requestDump = ht.requestDump;
				responseDump = ht.responseDump;
			}
		}
		
		// bodyIn is filled by the envelope while the transport parses the reply.
		Object tmpResponse = envelope.bodyIn;
		SoapObject resultRpc = null;
		SoapFault faultRpc = null;
		
		if (tmpResponse instanceof SoapObject)
			resultRpc = (SoapObject)tmpResponse;
		else if (tmpResponse instanceof SoapFault) {
			faultRpc = (SoapFault)tmpResponse;
			System.out.println("Exception=" + faultRpc);	
			throw new RuntimeException(faultRpc);						
		} else
			System.out.println("Unknown return object=" + tmpResponse);

		// Each top-level reply property becomes one child of the result root; getPropertyInfo
		// supplies the name that convert2GDSoap gives the node.
		if (resultRpc != null) {
			result = new GDSoap();
			// Para cada uno de los resultados del WS
			for (int i = 0; i < resultRpc.getPropertyCount(); i++) {
				// Obtengo el PropertyInfo del resultado
				PropertyInfo pi = new PropertyInfo();
				resultRpc.getPropertyInfo(i, pi);
				// lo convierto a un GDSoapProperty
				final GDSoapProperty subElement = new GDSoapProperty();
				
				convert2GDSoap(resultRpc.getProperty(i), pi, subElement);
				
				result.addProperty(subElement);
				
			}
		}

		return result;
	}			
	
	/**
	 * Same steps as the three-argument call, except that envelopeNS replaces the envelope
	 * namespace and implicitTypes keeps its default. The request and response dumps are logged at
	 * error level after every call.
	 */
	public GDSoap call(String operationNS, String operation, GDSoap soap, String envelopeNS)
			throws XmlParserException, IOException, TimeoutException {
		GDSoap result = null;
		
		final Transport ht = getTransport(endPoint);
		ht.debug = debug;
		// Forced on so that the dumps logged in the finally block are produced whatever the debug
		// field says.
		ht.debug = true;
		
	    //Note inclusion of XML version declaration line
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		
		final SoapObject rpc = new SoapObject(nameSpace, operation);
				
		for (GDSoapProperty element : soap.getProperties()) {			
			convert2SoapObject(element, rpc);			
		}	
		
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		// env holds the envelope namespace URI written on the SOAP Envelope element.
		envelope.env = envelopeNS;
		envelope.bodyOut = rpc;		
		
		final MyTimerTask task = new MyTimerTask(ht);		
		
		final Timer timer = new Timer();
		try {
			timer.schedule(task, timeout);
			
			ht.call(operationNS != null? operationNS + operation : operation, envelope);
			
			task.cancel();
			if (task.isTimeouted())
				throw new TimeoutException();
			
		} catch (XmlPullParserException ex) {
			throw new XmlParserException(ex.getMessage(), ex);
		} finally {
			timer.cancel();
			// Logged on every path, including timeouts and exceptions.
			Log.e("WebService", "Req:"+ht.requestDump);
			Log.e("WebService", "Res:"+ht.responseDump);
			if (debug) {
				requestDump = ht.requestDump;
				responseDump = ht.responseDump;
			}
		}
		
		Object tmpResponse = envelope.bodyIn;
		SoapObject resultRpc = null;
		SoapFault faultRpc = null;
		
		if (tmpResponse instanceof SoapObject)
			resultRpc = (SoapObject)tmpResponse;
		else if (tmpResponse instanceof SoapFault) {
			faultRpc = (SoapFault)tmpResponse;
			System.out.println("Exception=" + faultRpc);	
			throw new RuntimeException(faultRpc);						
		} else
			System.out.println("Unknown return object=" + tmpResponse);

		if (resultRpc != null) {
			result = new GDSoap();
			// Para cada uno de los resultados del WS
			for (int i = 0; i < resultRpc.getPropertyCount(); i++) {
				// Obtengo el PropertyInfo del resultado
				PropertyInfo pi = new PropertyInfo();
				resultRpc.getPropertyInfo(i, pi);
				// lo convierto a un GDSoapProperty
				final GDSoapProperty subElement = new GDSoapProperty();
				
				convert2GDSoap(resultRpc.getProperty(i), pi, subElement);
				
				result.addProperty(subElement);
				
			}
		} 

		return result;
	}	
	
	/**
	 * Same steps as the three-argument call, plus optional SOAP header elements. A null array
	 * leaves headerOut as the envelope created it.
	 */
	public GDSoap call(String operationNS, String operation, GDSoap soap, Element[] headerElements)
			throws XmlParserException, IOException, TimeoutException {
		GDSoap result = null;
		
		final Transport ht = getTransport(endPoint);
		ht.debug = debug;
		
	    //Note inclusion of XML version declaration line
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		
		final SoapObject rpc = new SoapObject(nameSpace, operation);
				
		for (GDSoapProperty element : soap.getProperties()) {			
			convert2SoapObject(element, rpc);			
		}	
		
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.implicitTypes = true;
		envelope.bodyOut = rpc;	
		
		// Se añaden los headers si los hay.
		if (headerElements != null)
			envelope.headerOut = headerElements;
		
		final MyTimerTask task = new MyTimerTask(ht);		
		
		final Timer timer = new Timer();
		try {
			requestDump = ht.requestDump;
			Log.e("WebService", "requestDump:"+requestDump);
			
			timer.schedule(task, timeout);
						
			ht.call(operationNS != null? operationNS + operation : operation, envelope);
			
			task.cancel();
			if (task.isTimeouted())
				throw new TimeoutException();
			
		} catch (XmlPullParserException ex) {
			throw new XmlParserException(ex.getMessage(), ex);
		} finally {
			timer.cancel();
			// In this overload the dumps are logged only in debug mode, unlike in the envelopeNS
			// overload.
			if (debug) {
				requestDump = ht.requestDump;
				Log.e("WebService", "requestDump:"+requestDump);
				responseDump = ht.responseDump;
				Log.e("WebService", "responseDump:"+responseDump);
			}
		}
		
		Object tmpResponse = envelope.bodyIn;
		SoapObject resultRpc = null;
		SoapFault faultRpc = null;
		
		if (tmpResponse instanceof SoapObject)
			resultRpc = (SoapObject)tmpResponse;
		else if (tmpResponse instanceof SoapFault) {
			faultRpc = (SoapFault)tmpResponse;
			System.out.println("Exception=" + faultRpc);	
			throw new RuntimeException(faultRpc);						
		} else
			System.out.println("Unknown return object=" + tmpResponse);

		if (resultRpc != null) {
			result = new GDSoap();
			// Para cada uno de los resultados del WS
			for (int i = 0; i < resultRpc.getPropertyCount(); i++) {
				// Obtengo el PropertyInfo del resultado
				PropertyInfo pi = new PropertyInfo();
				resultRpc.getPropertyInfo(i, pi);
				// lo convierto a un GDSoapProperty
				final GDSoapProperty subElement = new GDSoapProperty();
				
				convert2GDSoap(resultRpc.getProperty(i), pi, subElement);
				
				result.addProperty(subElement);
				
			}
		}

		return result;
	}
	
	/**
	 * A SoapObject becomes a named node whose children are converted recursively. A SoapPrimitive
	 * or any other value becomes a leaf holding its toString(). A null obj, such as a nil field,
	 * becomes a leaf with a null value.
	 */
	private void convert2GDSoap(Object obj, PropertyInfo pi, GDSoapProperty element){
	
		if (obj instanceof SoapObject){
			// Si es un SoapObject, lo que viene es un arbol no una rama, y repetimos el proceso.
			SoapObject soap = (SoapObject)obj;
			// The name comes from the parent's property list, so the top-level call gets it from
			// the reply's PropertyInfo.
			element.setName( pi.getName());
						
			// Recursion follows the reply's nesting depth. A SoapObject with no properties becomes
			// a named node with no children.
			for (int i = 0; i < soap.getPropertyCount(); i++) {
				PropertyInfo piSub = new PropertyInfo();				
				soap.getPropertyInfo(i, piSub);
				final GDSoapProperty subElement = new GDSoapProperty();
				convert2GDSoap(soap.getProperty(i), piSub, subElement);
				element.addProperty(subElement);
			}
		} else if (obj instanceof SoapPrimitive){
			// Si es un SoapPrimitive, estoy en el final de la rama, por lo tanto recojo los datos!!!!				
			SoapPrimitive soap = (SoapPrimitive)obj;
			element.setName( pi.getName());
			element.setValue( soap.toString()); // Tal vez aqui habria que comprobar si es primitiva o no. En este caso considero que lo es.			
		} else {
			// En los casos en los que obj en realidad es un String.
			element.setName( pi.getName());
			element.setValue( obj == null ? null : obj.toString());
		}		
	}	
	
	/**
	 * Copies name, namespace and value; no type is set on the PropertyInfo.
	 */
	private PropertyInfo createPropertyInfo(GDSoapProperty element){
		final PropertyInfo pi = new PropertyInfo();
		pi.setName(element.getName());
		pi.setNamespace(element.getNameSpace());		
		pi.setValue(element.getValue());
		return pi;		
	}
	
	/**
	 * A property with children becomes a nested SoapObject in the parent's namespace, filled
	 * recursively. A property without children becomes a leaf. Example: a child "user" holding
	 * "id"=5 and "name" produces a user element containing id and name inside the operation
	 * element. Attributes are copied only on the leaf path, so attributes of a property with
	 * children are not written.
	 */
	private void convert2SoapObject(GDSoapProperty element, SoapObject rpc){
				
		final Collection<GDSoapProperty> subElements = element.getProperties();
		
		if (subElements != null && !subElements.isEmpty()){
			final SoapObject subRpc = new SoapObject(rpc.getNamespace(), element.getName());
			for (GDSoapProperty subElement : subElements) {
				convert2SoapObject(subElement, subRpc);	
			}			
			// Attached only after its children have been added, under the same name given to the
			// nested SoapObject.
			rpc.addProperty(element.getName(), subRpc);				
		} else {			
			
			final SoapObject result = rpc.addProperty(createPropertyInfo(element));
			
			// A null or empty attribute collection adds nothing.
			final Collection<GDSoapAttribute> attributes = element.getAttributes();
			if (attributes != null && !attributes.isEmpty()){
				for (GDSoapAttribute attribute : attributes) {
					final AttributeInfo ai = new AttributeInfo();										
					ai.setName(attribute.getName());
					ai.setName(attribute.getName());
					ai.setValue(attribute.getValue());
					result.addAttribute(ai);
				}
			}
		}
	}
	
	/**
	 * A new HttpTransportSE per call, so no connection or dump carries over from one call to the
	 * next.
	 */
	private Transport getTransport(String endPoint) {
		return new HttpTransportSE(endPoint);				
	}
		
	/**
	 * Takes effect on the next call, since each call reads it when it sets up its transport.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Null until some call has copied a dump.
	 */
	public String getRequestDump() {
		return requestDump;
	}

	public String getResponseDump() {
		return responseDump;
	}

	
	public long getTimeout() {
		return timeout;
	}

	
	/**
	 * Read when each call schedules its timer. A negative value makes Timer.schedule throw
	 * IllegalArgumentException, and zero schedules the reset at once.
	 */
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	
}
