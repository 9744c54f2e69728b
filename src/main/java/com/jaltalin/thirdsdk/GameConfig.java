/*
 * Holds channel parameters in one object shared by the whole process. loadConfigXML parses an XML
 * stream, finds the first ExtData inside the first scSdkConfig element and stores its trimmed text
 * in scSdkConfig.ExtData, which stays empty if either element is absent.
 */
package com.jaltalin.thirdsdk;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * @Title: GameConfig
 * @Description: 读取assets下的config.xml
 */
public class GameConfig {

    private static GameConfig s_instance;

    public SdkConfig scSdkConfig = new SdkConfig();

    //渠道参数, ExtData为渠道的JSON文本
    public static class SdkConfig {
        public String ExtData = "";
    }

    //单例模式
    public static GameConfig sharedInstance()
    {
        if (s_instance == null)
        {
            s_instance = new GameConfig();
        }
        return s_instance;
    }

    public void loadConfigXML(InputStream inStream) throws Exception
    {
        // A parse failure throws before any assignment, so ExtData keeps its earlier value.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inStream).getDocumentElement();
        NodeList sdkNodes = root.getElementsByTagName("scSdkConfig");
        if (sdkNodes.getLength() > 0) {
            // getElementsByTagName searches all descendants, so a more deeply nested ExtData still
            // counts, and matches after the first are ignored.
            NodeList extNodes = ((Element) sdkNodes.item(0)).getElementsByTagName("ExtData");
            if (extNodes.getLength() > 0) {
                // Trimming drops the spaces and line breaks around JSON written inside the tag.
                scSdkConfig.ExtData = extNodes.item(0).getTextContent().trim();
            }
        }
    }
}
