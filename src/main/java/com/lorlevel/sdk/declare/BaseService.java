/*
 * Base for services that turn a parameter map into a result through execute, with an injected
 * IbatisDao and a logger named after the subclass.
 */
package com.lorlevel.sdk.declare;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseService {
    protected Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
     protected IbatisDao ibatisDao;
  
    public abstract Object execute(Map params);
 }
