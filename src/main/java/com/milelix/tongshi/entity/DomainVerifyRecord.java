/*
 * Plain record of one domain verification entry; every int field starts at 0, while companyname
 * and tips stay null until assigned.
 */
package com.milelix.tongshi.entity;

public class DomainVerifyRecord
{
    /**
     *验证ID(int)
     */
    public int recordid = 0;

    /**
     *客户端选择的域名验证方式(int)
     */
    public int verifymethod = 0;

    /**
     *客户端填写的域名ID(int)
     */
    public int domainid = 0;

    /**
     *添加时间(int)
     */
    public int addtime = 0;

    /**
     *上次修改时间(int)
     */
    public int lastmodifytime = 0;

    /**
     *验证状态(int)
     */
    public int state = 0;

    /**
     *企业名称(string)
     */
    public String companyname;

    /**
     *提示信息(string)
     */
    public String tips;


}
