/*
 * Builds, once during Spring context startup, a table from event-type string to the listener bean
 * that handles it, then answers lookups from that table. Registration scans the beans annotated
 * with JanusEventType and maps each type they declare to that bean. Lookups for a type nobody
 * declared log a warning and return null.
 */
package com.calnelor.phoenix.pim.sqs.janus;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.pim.sqs.janus.annotation.JanusEventType;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

@Service
public class JanusMessageHandle implements ApplicationContextAware {

  private final static Logger log = LoggerFactory.getLogger(JanusMessageHandle.class);

  /**
   * Written only in setApplicationContext and read afterwards; a type declared by two beans keeps
   * whichever bean the scan reaches last.
   */
  private final Map<String, JanusListener> listenerMap = Maps.newHashMap();

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    Map<String, Object> janusListeners = applicationContext.getBeansWithAnnotation(JanusEventType.class);
    for (Map.Entry<String, Object> entry : janusListeners.entrySet()) {
      JanusEventType janusEventType = entry.getValue().getClass().getAnnotation(JanusEventType.class);
      if (null != janusEventType) {
        for (String type : janusEventType.eventType()) {
          log.info("register janus listener,eventType:{}", type);
          // Every annotated bean must implement JanusListener, or this cast throws
          // ClassCastException and context startup fails.
          listenerMap.put(type, (JanusListener) entry.getValue());
        }
      }
    }
  }

  public JanusListener getListener(String eventType){
    JanusListener janusListener = listenerMap.get(eventType);
    if (janusListener == null) {
      log.warn("janus eventType:{} not register listener",eventType);
      return null;
    }
    return janusListener;
  }



}
