package com.milelix.tongshi.entity;

import java.util.List;

/**
 * @description: 域名验证数据
 */
public class DomainVerifyData
{
    /**
     *客户端填写的域名ID(int)
     */
    public int domainid = 0;

    /**
     *客户端选择的域名验证方式(int)
     */
    public int verifymethod = 0;

    /**
     *用户输入的参数,字符串数组(string array)
     */
    public List<String> parameters = null;


}
