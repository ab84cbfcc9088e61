// Stand-in for FML's SidedThreadGroups: the thread groups of the server and client threads.
package net.neoforged.fml.util.thread;

public final class SidedThreadGroups {
    public static final ThreadGroup CLIENT = new ThreadGroup("CLIENT");
    public static final ThreadGroup SERVER = new ThreadGroup("SERVER");
}
