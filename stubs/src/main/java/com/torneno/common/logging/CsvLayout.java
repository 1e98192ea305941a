// Stand-in for the platform's CSV log layout: the column names as header, then per event the
// timestamp followed by the items of the event's List message, comma separated.
package com.torneno.common.logging;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class CsvLayout extends Layout {
  private final List<String> columnNames;
  private final CsvHeaderLayout.TimestampFormat timestampFormat;

  public CsvLayout(List<String> columnNames, CsvHeaderLayout.TimestampFormat timestampFormat) {
    this.columnNames = columnNames;
    this.timestampFormat = timestampFormat;
  }

  @Override
  public String getHeader() {
    return row(columnNames.stream());
  }

  @Override
  public String format(LoggingEvent event) {
    List<?> items = (List<?>) event.getMessage();
    return row(Stream.concat(Stream.of(timestampFormat.format(event.getTimeStamp())), items.stream()));
  }

  private static String row(Stream<?> cells) {
    return cells.map(CsvLayout::cell).collect(Collectors.joining(",")) + LINE_SEP;
  }

  private static String cell(Object value) {
    String text = String.valueOf(value);
    return text.matches("(?s).*[,\"\r\n].*") ? '"' + text.replace("\"", "\"\"") + '"' : text;
  }

  @Override
  public boolean ignoresThrowable() {
    return true;
  }

  @Override
  public void activateOptions() {
  }
}
