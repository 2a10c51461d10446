// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /** The stand-in Server sets itself here when it is created; the newest one wins. */
    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
