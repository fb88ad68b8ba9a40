package com.mivovia.jhsdk.bean;

/**
 * @describe: 分享参数, handed unchanged to the share plugin
 */
public class STJHShareParams {
}
