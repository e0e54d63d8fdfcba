/*
 * Holds one release descriptor (version name, force flag, title, description and package URL) and
 * turns fetched data into it. The service reads the response with toString and builds the object
 * with the JSON parse; the pull-parser path fills the same fields from XML tags. Being
 * Serializable lets the object travel as an intent extra.
 */
package com.common.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class Version implements Serializable {


    private static final long serialVersionUID = 1L;
    /**
     * XML tag names matched by the pull parser; the JSON parser uses its own lower-case keys.
     */
    private static final String TAG_VERSION = "Version";
    private static final String TAG_FORCE = "forceupdate";
    private static final String TAG_VERSION_URL = "Url";
    private static final String TAG_VERSION_VERSIONNAME = "VersionName";
    // 版本号
    public String version;
    // 是否强制更新
    public boolean forceUpdate;
    //update title
    public String title;
    //update content
    public String desc;
    // 下载地址
    public String url;

    // Constructor
    public Version() {
    }


    /**
     * Creates the result at a Version tag and fills url, version and the force flag from later
     * child tags; forceUpdate is true only for the text "1". Parser errors give null, and so does
     * a document with no Version tag.
     */
    public static Version parse(XmlPullParser pPullParser) {
        Version result = null;
        // Check Pull Parser
        if (pPullParser == null) {
            return null;
        }
        try {

            String nodeName = "";
            // 事件类型
            int pullStatus = pPullParser.getEventType();

            while (pullStatus != XmlPullParser.END_DOCUMENT) { // 文档结束
                // 判断事件类型
                if (pullStatus == XmlPullParser.START_TAG) {
                    // 判断解析到的节点名称
                    if (TAG_VERSION.equals(nodeName)) {
                        result = new Version();
                    }

                    else if (TAG_VERSION_URL.equals(nodeName)) {
                        result.url = pPullParser.nextText();
                    } else if (TAG_VERSION_VERSIONNAME.equals(nodeName)) {
                        result.version = pPullParser.nextText();
                    } else if (TAG_FORCE.equals(nodeName)) {
                        result.forceUpdate = pPullParser.nextText().equals("1");
                    }
                }
                // 获得下个事件类型
                pullStatus = pPullParser.next();
                pullStatus = pPullParser.getEventType();
                // nodeName is refreshed after each step, so at a START_TAG it names that tag; on
                // text or end events it may be null, which the equals checks accept.
                nodeName = pPullParser.getName();

            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Read the whole stream into a string.
     * @param pInputStream Pull Data
     * @return String
     * @throws IOException
     */
    public static String toString(InputStream pInputStream) throws IOException {
        // Uses the platform default charset and joins lines without their breaks, so lines "a" and
        // "b" give "ab"; for JSON this leaves the parsed values unchanged.
        BufferedReader in = new BufferedReader(new InputStreamReader(pInputStream));
        String inputLine, result = "";
        while ((inputLine = in.readLine()) != null) {
            result += inputLine;
        }
        return result;
    }

    /**
     * Convert stream to xml.
     * @param pInputStream Pull Data
     * @return XmlPullParser
     * @throws XmlPullParserException
     */
    public static XmlPullParser toXML(InputStream pInputStream) throws XmlPullParserException {
        XmlPullParser result = XmlPullParserFactory.newInstance().newPullParser();
        // The parser reads the stream as UTF-8.
        result.setInput(pInputStream, "utf-8");
        return result;
    }

    public static Version parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        Version version = new Version();
        // version and url are required strings, and forceupdate is a required int where only 1
        // means forced; a missing key throws JSONException. message and title are optional and
        // stay null when absent or JSON null.
        version.version = jsonObject.getString("version");
        version.forceUpdate = jsonObject.getInt("forceupdate") == 1;
        version.url = jsonObject.getString("url");
        if(!jsonObject.isNull("message")) {
            version.desc = jsonObject.getString("message");
        }
        if(!jsonObject.isNull("title")) {
            version.title = jsonObject.getString("title");
        }
        return version;
    }
}
