package com.cyroria.tongshi.event;

/**
 * 事件接口。表明实现类是一个需要被分发的事件。
 *
 */
public interface EventInterface {
	
}
