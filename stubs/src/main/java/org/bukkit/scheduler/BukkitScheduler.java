// Stand-in for the Bukkit/Paper server API, written from this plug-in's calls only: not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** A task given delay 1 at tick 5 runs during tick 6, when Server.tick() is called. */
public final class BukkitScheduler {

    private record Scheduled(long dueTick, Runnable task) {
    }

    private final List<Scheduled> tasks = new ArrayList<>();
    private long currentTick;

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delayTicks) {
        tasks.add(new Scheduled(currentTick + Math.max(1, delayTicks), task));
    }

    public void tick() {
        currentTick++;
        List<Scheduled> due = new ArrayList<>();
        tasks.removeIf(scheduled -> scheduled.dueTick() <= currentTick && due.add(scheduled));
        due.forEach(scheduled -> scheduled.task().run());
    }
}
