/*
 * Talks to a SOAP web service over HTTP and turns its replies into return values and Global
 * fields. Each private message method builds one envelope from Global ids and hands it to
 * SendMessage, which posts it and returns the raw reply text or null. The public methods then
 * check that the reply holds an expected tag and pull values out with NodeValue. Callers must set
 * Global.idPizzeria, IMEINumber or IDOrder before the matching call. Every public method blocks on
 * a full network round trip.
 */
package it.welvonix.fastpizza;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class XmlManager {


  /**
   * Builds a CheckState envelope carrying the pizzeria id and returns the raw reply. A failed
   * request yields null from SendMessage, and "KO" is returned only if something in this try block
   * throws.
   */
  private String SendStateMessage(){
        String responseval = null;
        try{
            StringBuilder xmlal = new StringBuilder();
            xmlal.append("<?xml version='1.0' encoding='UTF-8'?>");
            xmlal.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>");
            xmlal.append("<soap:Body>");
            xmlal.append("<CheckState xmlns='http://203.0.113.10/extreme_fastpizza/services/'>");
            xmlal.append("<ID>" + Global.idPizzeria + "</ID>");
            xmlal.append("</CheckState>");
            xmlal.append("</soap:Body>");
            xmlal.append("</soap:Envelope>");
            String xmlsoap = xmlal.toString();
            responseval = SendMessage(xmlsoap,"CheckState");
        }
        catch(Exception e){
               System.out.println(e.getMessage());
                responseval = "KO";
        }
        
        return responseval;
    }
  
    /**
     * Same pattern as SendStateMessage, for the CheckConfig operation. Its reply is read by
     * GetConfig.
     */
    private String GetConfigMessage(){
        String responseval = null;
        try{
            StringBuilder xmlal = new StringBuilder();
            xmlal.append("<?xml version='1.0' encoding='UTF-8'?>");
            xmlal.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>");
            xmlal.append("<soap:Body>");
            xmlal.append("<CheckConfig xmlns='http://203.0.113.10/extreme_fastpizza/services/'>");
            xmlal.append("<ID>" + Global.idPizzeria + "</ID>");
            xmlal.append("</CheckConfig>");
            xmlal.append("</soap:Body>");
            xmlal.append("</soap:Envelope>");
            String xmlsoap = xmlal.toString();
            responseval = SendMessage(xmlsoap,"CheckConfig");
        }
        catch(Exception e){
               System.out.println(e.getMessage());
                responseval = "KO";
        }
        return responseval;
    }
    
    
    
    /**
     * Queries the current order, keyed by both the device IMEI and the pizzeria id. Both Global
     * fields go into the body exactly as they are.
     */
    private String SendOrderStatusMessage(){
        String responseval = null;
        try{
            StringBuilder xmlal = new StringBuilder();
            xmlal.append("<?xml version='1.0' encoding='UTF-8'?>");
            xmlal.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>");
            xmlal.append("<soap:Body>");
            xmlal.append("<GetOrderInfo xmlns='http://203.0.113.10/extreme_fastpizza/services/'>");
            xmlal.append("<Imei>" + Global.IMEINumber + "</Imei>");
            xmlal.append("<idpizzeria>" + Global.idPizzeria + "</idpizzeria>");
            xmlal.append("</GetOrderInfo>");
            xmlal.append("</soap:Body>");
            xmlal.append("</soap:Envelope>");
            String xmlsoap = xmlal.toString();
            responseval = SendMessage(xmlsoap,"GetOrderInfo");
        }
        catch(Exception e){
                System.out.println(e.getMessage());
                responseval = "KO";
        }
        return responseval;
    }
    
    
    
    
    /**
     * Sends Global.IDOrder, which OrderStatus sets from the last GetOrderInfo reply. If that reply
     * was missing, OrderStatus will have set it to "0".
     */
    private String SendDeleteOrderMessage(){
        String responseval = null;
        try{
            StringBuilder xmlal = new StringBuilder();
            xmlal.append("<?xml version='1.0' encoding='UTF-8'?>");
            xmlal.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>");
            xmlal.append("<soap:Body>");
            xmlal.append("<DeleteOrder xmlns='http://203.0.113.10/extreme_fastpizza/services/'>");
            xmlal.append("<IDORDER>" + Global.IDOrder + "</IDORDER>");
            xmlal.append("</DeleteOrder>");
            xmlal.append("</soap:Body>");
            xmlal.append("</soap:Envelope>");
            String xmlsoap = xmlal.toString();
            responseval = SendMessage(xmlsoap,"DeleteOrder");
        }
        catch(Exception e){
                System.out.println(e.getMessage());
                responseval = "KO";
        }
        return responseval;
    }
    
    /**
     * Carries the same IDORDER element as DeleteOrder, but for the ResetAllOrder operation.
     */
    private String SendDeleteAllMessage(){
        String responseval = null;
        try{
            StringBuilder xmlal = new StringBuilder();
            xmlal.append("<?xml version='1.0' encoding='UTF-8'?>");
            xmlal.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>");
            xmlal.append("<soap:Body>");
            xmlal.append("<ResetAllOrder xmlns='http://203.0.113.10/extreme_fastpizza/services/'>");
            xmlal.append("<IDORDER>" + Global.IDOrder + "</IDORDER>");
            xmlal.append("</ResetAllOrder>");
            xmlal.append("</soap:Body>");
            xmlal.append("</soap:Envelope>");
            String xmlsoap = xmlal.toString();
            responseval = SendMessage(xmlsoap,"ResetAllOrder");
        }
        catch(Exception e){
               System.out.println(e.getMessage());
                responseval = "KO";
        }
        return responseval;
    }
    
    /**
     * Requests the sharing link for the pizzeria id. SharingLink stores the result.
     */
    private String SendSharingLinkMessage(){
        String responseval = null;
        try{
            StringBuilder xmlal = new StringBuilder();
            xmlal.append("<?xml version='1.0' encoding='UTF-8'?>");
            xmlal.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>");
            xmlal.append("<soap:Body>");
            xmlal.append("<GetSharingLink xmlns='http://203.0.113.10/extreme_fastpizza/services/'>");
            xmlal.append("<ID>" + Global.idPizzeria + "</ID>");
            xmlal.append("</GetSharingLink>");
            xmlal.append("</soap:Body>");
            xmlal.append("</soap:Envelope>");
            String xmlsoap = xmlal.toString();
            responseval = SendMessage(xmlsoap,"GetSharingLink");
        }
        catch(Exception e){
               System.out.println(e.getMessage());
                responseval = "KO";
        }
        return responseval;
    }

    /**
     * Posts the envelope to Global.ServiceUrl and reads the whole reply, returning it with a '\r'
     * after each line. Any exception yields null, which every caller treats the same as a missing
     * tag.
     */
    private String SendMessage(String xmlreq, String Operation) {
        HttpURLConnection urlConnection = null;
        String res = null;
        try {
        	URL url = new URL(Global.ServiceUrl);
        	
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "text/xml; UTF-8");
            // The operation name is appended to the service namespace. Each caller passes the same
            // name it used for its body element.
            urlConnection.setRequestProperty("SOAPAction", "http://203.0.113.10/extreme_fastpizza/services/" + Operation );
            urlConnection.setRequestProperty("User-Agent", "android");
            urlConnection.setUseCaches (false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // writeBytes sends only the low eight bits of each char, so the envelope is written as
            // single-byte text whatever the declared encoding.
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            wr.writeBytes(xmlreq);
            wr.flush();
            wr.close();
            InputStream is;
            // getResponseCode is where the request is actually sent and the status read.
            int status=urlConnection.getResponseCode();
            Log.i("response", "code="+status);
            // codes from 400 up carry their body on the error stream
            if(status<HttpURLConnection.HTTP_BAD_REQUEST)
              is=urlConnection.getInputStream();
            else
              is=urlConnection.getErrorStream();

            // No charset is given, so the reply is decoded with the platform default.
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            while((line = rd.readLine()) != null) {
                response.append(line);         
                // readLine drops line ends, so a '\r' is put back after each line. A value that
                // spans lines keeps that '\r' inside what NodeValue returns.
                response.append('\r');
            }
            rd.close();
            Log.i("response", response.toString());
            res = response.toString(); 
           
        } catch (Exception e) {
             // The finally block still runs after this return, so the connection is disconnected
             // on failure as well.
             return null;
        } finally {
            if(urlConnection != null)
                urlConnection.disconnect();
        }
       
    return res;

    }
    
    
    /**
     * Replaces & first so that the ampersands added for < and > are not escaped a second time. For
     * example, "a<b&c" becomes "a&lt;b&amp;c".
     */
    private String Escape(String str)
    {
        String newStr = str.replace("&", "&amp;");
        newStr = newStr.replace("<", "&lt;");
        newStr = newStr.replace(">", "&gt;");
        return newStr;
    }
    
    
    // text between the first <nodename> and the following </nodename>
    private String NodeValue(String nodename, String strXml) 
    { 
    	// Splitting on the opening tag and taking index 1 gives the text after its first
    	// occurrence; splitting that on the closing tag and taking index 0 cuts it there. For
    	// example, "<a>x</a>y" with nodename "a" gives "x". If the opening tag is absent, the
    	// first split has one element and index 1 throws, which is why callers test contains
    	// first. Tags with attributes are never matched.
    	return strXml.split("<" + nodename +">")[1].split("</" + nodename + ">")[0];
    }


    /**
     * Returns false both when the service reports Active false and when no usable reply arrives.
     * Only the first case refreshes the opening hours, so after a network failure Global keeps
     * earlier values, which start empty. Any Active text other than "false" counts as on.
     */
    public boolean IsServiceOn()
    {
        boolean result = true;
        String strresponse =  SendStateMessage();
        if(strresponse != null && strresponse.contains("<Active>")){
        
            if(NodeValue("Active",strresponse).equalsIgnoreCase("false") )
            {
            result = false;
            // The closing '>' in the split pattern keeps "<Orario>" from matching "<OrarioWE>".
            // These three tags are not checked beforehand, so a reply with Active false but
            // without one of them makes NodeValue throw out of this method.
            Global.OrarioSettimanale = NodeValue("Orario",strresponse);
            Global.OrarioWe = NodeValue("OrarioWE",strresponse);
            Global.Chiusura = NodeValue("Chiusura",strresponse);
            }
        }
        else{
          result = false;
        }
       
        return result;
    }

      
    /**
     * Maps the reply to a code. A config value of "2" in any case gives 2, any other value such as
     * "1" or "3" gives 1, and no reply or no config tag gives 99.
     */
    public int GetConfig()
    {
        int result;
        String strresponse = GetConfigMessage();
        if(strresponse != null && strresponse.contains("<config>")){
        	String cfg = NodeValue("config",strresponse);
            if(cfg.equalsIgnoreCase("2"))result = 2; else result = 1;
           
        }
        else{
          result = 99;
        }
        
        return result;
    }

       
   /**
    * Refreshes the current order's fields in Global from the GetOrderInfo reply. Only
    * DeliveringTime is checked, so if any of the other six tags is missing, NodeValue throws out
    * of this method.
    */
   public void OrderStatus(){
       String strresponse =  SendOrderStatusMessage();
       if(strresponse != null && strresponse.contains("<DeliveringTime>")){
           Global.OrderDeliveryTime =  NodeValue("DeliveringTime",strresponse);
       	   Global.OrderPrice = NodeValue("OrderPrice",strresponse);
       	   Global.OrderStatus = NodeValue("Status",strresponse);
       	   Global.DenyReason = NodeValue("OrderDenyReason",strresponse);
       	   Global.IDOrder = NodeValue("IDORDER",strresponse);
       	   Global.OrderNumber = NodeValue("OrderNumber",strresponse);
       	   Global.WOrderType = NodeValue("OrderType",strresponse);
       	
      }
      else{
     	 // Without a usable reply, every field is reset to a placeholder. IDOrder becomes "0", and
     	 // that is the value later DeleteOrder and ResetAllOrder requests would send.
     	 Global.OrderDeliveryTime = "";
         Global.OrderPrice = "0";
         Global.OrderStatus = "0";
         Global.DenyReason = "";
         Global.OrderNumber = "0";
         Global.WOrderType = "-";
         Global.IDOrder = "0";
      }
   }
       
    
  /**
   * Returns true unless there is no reply, the reply has no DeleteOrderResult tag, or that value
   * is "false" in any case. Any other text, such as "true" or "1", counts as deleted.
   */
  public boolean IsOrderDeleted()
    {
        boolean result = false;
        
        String strresponse =  SendDeleteOrderMessage();
        if(strresponse != null && strresponse.contains("<DeleteOrderResult>")){
        if(!NodeValue("DeleteOrderResult",strresponse).equalsIgnoreCase("false") )
        {
            result = true;
        }
        }
        return result;
    }
    /**
     * Reads ResetAllOrderResult by the same rule as IsOrderDeleted: everything except a missing
     * tag or "false" counts as success.
     */
    public boolean IsAllDeleted()
    {
        boolean result = false;
        
        String strresponse =  SendDeleteAllMessage();
        
        if(strresponse != null && strresponse.contains("<ResetAllOrderResult>")){
        	if(!NodeValue("ResetAllOrderResult",strresponse).equalsIgnoreCase("false") )
            {
            result = true;
            }
        }
        
        return result;
    }
  
    
    /**
     * After this call Global.SharingLink is never null. It holds the reply's link, or an empty
     * string when the request fails or the tag is missing.
     */
    public void SharingLink(){
    	String strresponse = SendSharingLinkMessage();
    	if(strresponse != null && strresponse.contains("<SharingLink>")){
    		Global.SharingLink = NodeValue("SharingLink",strresponse);
    	}else{
    		Global.SharingLink = "";
    	}
    	
    }
    
   

}
