/*
 * Stand-in for the host platform's request context: the context of the current thread, which a
 * worker thread takes over from its caller. It holds no state, so the caller's context is set as
 * it is instead of as a copy.
 */
package kd.bos.context;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void copyAndSet(RequestContext context) {
        CURRENT.set(context);
    }
}
