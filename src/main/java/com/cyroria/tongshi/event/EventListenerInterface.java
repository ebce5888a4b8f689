package com.cyroria.tongshi.event;

/**
 * 事件处理接口。表明实现类需要监听事件。
 */
public interface EventListenerInterface {

}
