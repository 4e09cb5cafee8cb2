/*
 * Declares nothing but a static log4j logger.
 */
package com.syvobex.bpm.workflow.cache;

import org.apache.log4j.Logger;

public class BPMCache
{
  private static transient Logger logger = Logger.getLogger(BPMCache.class);
}
