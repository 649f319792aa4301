// Stand-in for China Mobile's SDK internals (b.d.a.a.i.j): runs a request on a worker thread.
package b.d.a.a.i;

public class j {
    public static void a(Runnable runnable) {
        new Thread(runnable).start();
    }
}
