// Stand-in for the platform's log scheduler: starts with the Spring context and runs the logging task
// every period on one daemon thread while logging is enabled.
package com.torneno.common.monitoring;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractLogScheduler implements InitializingBean, DisposableBean {
  private static final Logger LOG = Logger.getLogger(AbstractLogScheduler.class);
  private ScheduledExecutorService executor;

  protected abstract Runnable getLoggingRunnable();

  protected abstract boolean isLoggingEnabled();

  protected abstract long getLogPeriodMs();

  @Override
  public void afterPropertiesSet() {
    executor = Executors.newSingleThreadScheduledExecutor(task -> {
      Thread thread = new Thread(task, getClass().getSimpleName());
      thread.setDaemon(true);
      return thread;
    });
    Runnable logging = getLoggingRunnable();
    long period = getLogPeriodMs();
    executor.scheduleAtFixedRate(() -> {
      try {
        if (isLoggingEnabled()) {
          logging.run();
        }
      } catch (RuntimeException e) {
        LOG.error("Scheduled logging failed", e);
      }
    }, period, period, TimeUnit.MILLISECONDS);
  }

  @Override
  public void destroy() {
    executor.shutdownNow();
  }
}
