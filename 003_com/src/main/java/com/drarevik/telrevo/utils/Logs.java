/*
 * Per-class logging: each object's class gets one Log, created the first time it is asked for by
 * the shared Logs instance and passed once to the configurator. Log.log checks three gates in
 * test: the global filter, the log's own filter and the class suppression set. It then builds the
 * text with Str.fmt, passes it through the log's Formatter chain and hands it to its Printer. A
 * Log with no formatter or printer of its own falls back to the instance defaults on every call,
 * so changing a default later also changes those logs.
 */
package com.drarevik.telrevo.utils;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Logs {
    public static enum Level {
        /**
         * Each level owns one bit, so a Filter can hold any mix of levels in one int; CRIT is 1
         * and DBG is 64.
         */
        CRIT(1 << 0), ERR(1 << 1), ERRDUMP(1 << 2), MSG(1 << 3), DUMP(1 << 4), VERBOSE(1 << 5), DBG(1 << 6);

        private int bits;

        private Level(int bits) {
            this.bits = bits;
        }

        public int getBits() {
            return bits;
        }
    }

    public static class Formatter {
        private Formatter composed;
        /**
         * The base format passes the message to the next formatter in the chain, and subclasses
         * wrap that result; new PrefixFormatter("A").compose(new EndlineFormatter()) turns "x"
         * into "A: x\n".
         */
        public String format(Level level, String msg) { return composed != null? composed.format(level, msg) : msg; }

        /**
         * Appends f at the end of the chain instead of replacing the next link, and returns this
         * so calls can be chained.
         */
        public Formatter compose(Formatter f) {
            if (this.composed == null) this.composed = f;
            else this.composed.compose(f);
            return this;
        }

        @Override
        public String toString() {
            return Str.fmt("[ %s o %s ]", this.getClass().getSimpleName(), composed);
        }
    }

    public static class Printer {
        /**
         * The base printer drops every message, and getInstance installs it as the default, so
         * nothing is printed until another printer is set.
         */
        public void print(Level level, String msg) {}
    }

    public static class LogConfigurator {
        /**
         * Called once per class, when getLog creates that class's Log, with the object that
         * triggered it.
         */
        public void configure(Log log, Object obj) {}
    }

    public static class Filter {
        private int bits;

        private Filter(int level) {
            this.bits = level;
        }

        public boolean isEnabled(Level level) {
            // Example: after disable(DBG) on all bits, 127 becomes 63, and 63 & 64 is 0, so DBG is
            // off.
            return (bits & level.getBits()) != 0;
        }

        public void enableAll() { this.bits = BITS_ALL; }
        public void disableAll() { this.bits = 0; }

        public void enable(Level level) { this.bits |= level.getBits(); }

        public void disable(Level level) { this.bits &= ~level.getBits(); }
    }

    /**
     * Inner class, so each Log reads the owning Logs' global filter, default formatter and
     * printer, and suppression set.
     */
    public class Log {
        private Formatter formatter;
        private Printer printer;
        private Filter filter;

        public Log() {
            formatter = null;
            filter = new Filter(BITS_ALL);
        }

        /**
         * Messages without a level are logged at DBG.
         */
        public void log(String fmt, Object... args) { log(Level.DBG, fmt, args); }

        public void log(Level level, String fmt, Object... args) {
            if (test(level)) {
                // Formatting runs only after test passes, so a disabled level never builds its
                // message.
                String msg = getFormatter().format(level, Str.fmt(fmt, args));
                getPrinter().print(level, msg);
            }
        }

        public boolean test(Level level) {
            return Logs.this.getGlobalFilter().isEnabled(level) &&
                    this.getFilter().isEnabled(level) &&
                    !Logs.this.isSupressed(this);
        }

        public Formatter getFormatter() {
            return formatter == null? Logs.this.getDefaultFormatter() : formatter;
        }

        public Printer getPrinter() {
            return printer == null? Logs.this.getDefaultPrinter() : printer;
        }

        public Filter getFilter() {
            return filter;
        }

        public Log formatWith(Formatter fmt) {
            this.formatter = fmt;
            return this;
        }

        public Log printWith(Printer p) { this.printer = p; return this; }
    }

    /**
     * Union of every level's bit, 127.
     */
    private static final int BITS_ALL = Level.CRIT.getBits() | Level.ERR.getBits() | Level.ERRDUMP.getBits() | Level.MSG.getBits() | Level.DUMP.getBits() | Level.VERBOSE.getBits() | Level.DBG.getBits();

    private static Logs instance;

    public static Logs getInstance() {
        if (instance == null)
            instance = new Logs(new LogConfigurator(), new Formatter(), new Printer());
        return instance;
    }

    private Map<Class<?>, Log> logs;
    private Map<Log, Class<?>> logsReverse;
    private Set<Class<?>> suppressed;
    private LogConfigurator logConfigurator;
    private Formatter defaultFormatter;
    private Printer defaultPrinter;
    private Filter globalFilter;

    private Logs(LogConfigurator config, Formatter defaultFormatter, Printer defaultPrinter) {
        this.logs = new HashMap<>();
        this.logsReverse = new HashMap<>();
        this.suppressed = new HashSet<>();

        this.setLogConfigurator(config);
        this.setDefaultFormatter(defaultFormatter);
        this.setDefaultPrinter(defaultPrinter);

        this.globalFilter = new Filter(BITS_ALL);
    }

    public LogConfigurator getLogConfigurator() {
        return logConfigurator;
    }

    public void setLogConfigurator(LogConfigurator config) {
        this.logConfigurator = config;
    }

    public Formatter getDefaultFormatter() {
        return defaultFormatter;
    }

    public void setDefaultFormatter(Formatter defaultFormatter) {
        this.defaultFormatter = defaultFormatter;
    }

    public Printer getDefaultPrinter() {
        return defaultPrinter;
    }

    public void setDefaultPrinter(Printer defaultPrinter) {
        this.defaultPrinter = defaultPrinter;
    }

    public Filter getGlobalFilter() {
        return globalFilter;
    }

    public static Log get(Object obj) {
        return getInstance().getLog(obj);
    }

    public Log getLog(Object obj) {
        // One Log per runtime class, shared by all its instances; the configurator only ever sees
        // the first object of that class.
        Log log = this.logs.get(obj.getClass());
        if (log == null) {
            log = this.new Log();
            this.logConfigurator.configure(log, obj);
            this.logs.put(obj.getClass(), log);
            // The reverse map lets isSupressed(Log) find the class a Log was made for.
            this.logsReverse.put(log, obj.getClass());
        }
        return log;
    }

    public boolean isSupressed(Class<?> klass) {
        return suppressed.contains(klass);
    }

    public boolean isSupressed(Log log) {
        return isSupressed(logsReverse.get(log));
    }

    public void supress(Class<?> klass) {
        suppressed.add(klass);
    }

    public void unsupress(Class<?> klass) {
        suppressed.remove(klass);
    }

    public static class EndlineFormatter extends Formatter {
        @Override
        public String format(Level level, String msg) {
            // The newline is added after the rest of the chain has formatted the message.
            return super.format(level, msg) + '\n';
        }
    }

    public static class PrefixFormatter extends Formatter {
        private String prefix;
        public PrefixFormatter(String prefix) {
            super();
            this.prefix = prefix;
        }

        @Override
        public String format(Level level, String msg) {
            return this.prefix + ": " + super.format(level, msg);
        }
    }

    public static class SystemPrinter extends Printer {
        @Override
        public void print(Level level, String msg) {
            PrintStream out;
            // CRIT, ERR and ERRDUMP go to standard error and other levels go to standard output;
            // print adds no newline, so EndlineFormatter is needed for one message per line.
            switch(level) {
                case CRIT:
                case ERR:
                case ERRDUMP:
                    out = System.err; break;
                default:
                    out = System.out; break;
            }

            out.print(msg);
        }
    }
}
