/*
 * Keeps named callbacks in four lazily created maps, one per entry kind, so callers can register
 * handlers through chained add calls and later run one by its name. Consumers receive an argument
 * and runnables take none; asking for a name that was never registered, or any name before the
 * first add of that kind, throws a RuntimeException carrying the name.
 */
package zalvofen.ycky.com.netcollection.SC;

import java.util.HashMap;

public class FunctionRouter {
    /**
     * Each map stays null until its first add call and is keyed by entry name, so a second entry
     * with an equal name replaces the first.
     */
    private HashMap consumers;
    private HashMap runnables;
    private HashMap functions;
    private HashMap suppliers;


    /**
     * Returns this so registrations chain; a null consumer is skipped, not stored.
     */
    public FunctionRouter addConsumer(Consumer consumer) {
        if (consumer != null) {
            if (consumers == null) {
                consumers = new HashMap();
            }
            consumers.put(consumer.name, consumer);
        }
        return this;
    }

    public FunctionRouter addRunnable(Runnable runnable) {
        if (runnable != null) {
            if (runnables == null) {
                runnables = new HashMap(1);
            }
            runnables.put(runnable.name, runnable);
        }
        return this;
    }

    public FunctionRouter addFunction(Function function) {
        if (function != null) {
            if (functions == null) {
                functions = new HashMap(1);
            }
            functions.put(function.name, function);
        }
        return this;
    }

    public FunctionRouter addSupplier(Supplier supplier) {
        if (supplier != null) {
            if (suppliers == null) {
                suppliers = new HashMap(1);
            }
            suppliers.put(supplier.name, supplier);
        }
        return this;
    }

    /**
     * consumer stays null both when the map was never created and when it lacks the name, so both
     * cases reach the throw below.
     */
    public void invokeConsumer(String name, Object arg) {
        Consumer consumer = null;
        if (consumers != null) {
            consumer = (Consumer) consumers.get(name);
            if (consumer != null) {
                consumer.accept(arg);
            }
        }
        // Reached only for a missing entry; an exception thrown by accept itself propagates before
        // this check.
        if (consumer == null) {
            throw new RuntimeException("没有此函数:" + name);
        }
    }

    public void invokeRunnable(String name) {
        Runnable runnable = null;
        if (runnables != null) {
            runnable = (Runnable) runnables.get(name);
            if (runnable != null) {
                runnable.run();
            }
        }
        if (runnable == null) {
            throw new RuntimeException("没有此函数:" + name);
        }
    }


    public static abstract class Runnable extends NamedEntry {

        public Runnable(String name) {
            super(name);
        }

        abstract public void run();

    }

    public static abstract class Supplier extends NamedEntry {

        public Supplier(String name) {
            super(name);
        }

        abstract public Object get();

    }

    public static abstract class Function extends NamedEntry {

        public Function(String name) {
            super(name);
        }

        abstract public Object apply(Object parameter);

    }

    public static abstract class Consumer extends NamedEntry {

        public Consumer(String name) {
            super(name);
        }

        abstract public void accept(Object parameter);

    }

    /**
     * The router reads name once, when the entry is added, so changing this public field later
     * leaves the map key unchanged.
     */
    public static abstract class NamedEntry {

        public NamedEntry(String name) {
            this.name = name;
        }

        public String name;
    }
}
