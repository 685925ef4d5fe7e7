/*
 * Parses scripts with AnimParserTest.parse, runs one animation by name on small test objects, and
 * waits on a Semaphore released by finish callbacks before asserting final field values, callback
 * order and which scripts are refused.
 */
package com.SELNEDOR.Animation;

import com.SELNEDOR.Animation.Exception.NotAnimatableException;
import com.SELNEDOR.Annotation.Animatable;
import com.SELNEDOR.Parsing.AnimationList;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static com.SELNEDOR.Parsing.AnimParserTest.parse;
import static org.junit.jupiter.api.Assertions.*;

public class AnimationTest {

    /**
     * i names changed as its notification method and all three annotated fields name finished, so
     * each completed statement on one of them releases a permit.
     */
    static class Thing extends AnimationObject {
        @Animatable(notificationMethod = "changed", onFinished = "finished")
        int i;
        /**
         * Starts at 1 so the relative step +2.5 ends at 3.5.
         */
        @Animatable(onFinished = "finished")
        float f = 1;
        @Animatable(onFinished = "finished")
        double d;
        double plain;
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final Semaphore finishes = new Semaphore(0);

        Thing() {
            super("thing");
        }

        void changed() {
            events.add("changed");
        }

        void finished() {
            events.add("finished");
            finishes.release();
        }

        /**
         * Takes all count permits within five seconds, consuming them; on timeout the message
         * shows how many had arrived.
         */
        void awaitFinishes(int count) throws InterruptedException {
            assertTrue(finishes.tryAcquire(count, 5, TimeUnit.SECONDS), "finished " + finishes.availablePermits() + " of " + count);
        }
    }

    /**
     * self steps drive size on the group itself, and steps prefixed with thing drive the child
     * added here, whose name is thing.
     */
    static class Group extends AnimationCompound {
        @Animatable(onFinished = "finished")
        double size;
        final Thing thing = new Thing();
        final Semaphore finishes = new Semaphore(0);

        Group() {
            super("group");
            addChild(thing);
        }

        void finished() {
            finishes.release();
        }
    }

    @Test
    public void animatesObjectFieldsWithCallbacks() throws InterruptedException {
        AnimationList animations = parse("""
                animation move target object
                i 10 30
                i -4 30
                f +2.5 30
                d 7 30
                animation end
                """);
        Thing thing = new Thing();
        thing.animate(animations.getAnimationByName("move"));
        thing.awaitFinishes(4);

        // i ends at 6: the first step sets 10 and the signed -4 is applied as an offset.
        assertEquals(6, thing.i);
        assertEquals(3.5f, thing.f);
        assertEquals(7.0, thing.d);
        // Each i statement sends changed before its finished, while f and d, with no notification
        // method, add one finished each, in statement order.
        assertTrue(String.join(",", thing.events).matches("(changed,)+finished,(changed,)+finished,finished,finished"), thing.events.toString());
    }

    @Test
    public void animatesCompoundChildrenAndSelf() throws InterruptedException {
        AnimationList animations = parse("""
                animation grow target compound
                thing d 4 20
                self size 3 20
                animation end
                """);
        Group group = new Group();
        group.animate(animations.getAnimationByName("grow"));
        // Each finish is counted on the semaphore of the object that owns the field.
        group.thing.awaitFinishes(1);
        assertTrue(group.finishes.tryAcquire(5, TimeUnit.SECONDS));

        assertEquals(4.0, group.thing.d);
        assertEquals(3.0, group.size);
    }

    @Test
    public void refusesAnimationsThatDoNotFitTheTarget() {
        AnimationList animations = parse("""
                procedure animation proc target object
                plain 1 10
                animation end
                animation missing target object
                nosuch 5 50
                animation end
                animation unannotated target object
                plain 5 50
                animation end
                animation calling target object
                call proc
                animation end
                animation nochild target compound
                other d 1 10
                animation end
                animation childfield target compound
                thing plain 1 10
                animation end
                """);
        Thing thing = new Thing();
        // Procedure animations can only run through call; starting one directly throws.
        assertThrows(UnsupportedOperationException.class, () -> thing.animate(animations.getAnimationByName("proc")));
        // calling fails too, since proc sets plain, so the check follows call statements.
        for (String name : new String[]{"missing", "unannotated", "calling"}) {
            assertThrows(NotAnimatableException.class, () -> thing.animate(animations.getAnimationByName(name)), name);
        }
        Group group = new Group();
        // nochild names a child never added, and childfield names an unannotated child field.
        for (String name : new String[]{"nochild", "childfield"}) {
            assertThrows(NotAnimatableException.class, () -> group.animate(animations.getAnimationByName(name)), name);
        }
    }

    @Test
    public void runsFlowStatements() throws InterruptedException {
        AnimationList animations = parse("""
                procedure animation bump target object
                i +1 10
                animation end
                animation flow target object
                block 10
                call bump loop 3
                f 2 20
                concurrent d 4 20
                cond 1 st 2
                d +1 10
                cond end
                cond 1 gt 2
                f 100 10
                cond end
                cond 1 st 2
                cond 2 eq 2
                d +1 10
                cond end
                f +1 10
                cond end
                intcall finished
                animation end
                procedure animation tick target object
                intcall changed
                intcall finished
                animation end
                animation ticks target object
                call tick loop 1000
                animation end
                """);
        Thing thing = new Thing();
        thing.animate(animations.getAnimationByName("flow"));
        // Nine finishes: three from bump's i +1 through loop 3, then f 2, d 4, the first cond's d
        // +1, the nested d +1 and f +1, and intcall finished; the body of cond 1 gt 2 is skipped,
        // so i is 3, f is 3 and d is 4 + 1 + 1 = 6.
        thing.awaitFinishes(9);

        assertEquals(3, thing.i);
        assertEquals(3f, thing.f);
        assertEquals(6.0, thing.d);

        Thing ticking = new Thing();
        ticking.animate(animations.getAnimationByName("ticks"));
        ticking.awaitFinishes(1000);
        // Exact equality shows the 1000 iterations run in order, each calling changed then
        // finished with nothing interleaved.
        assertEquals("changed,finished,".repeat(1000), String.join(",", ticking.events) + ",");
    }

    @Test
    public void readsRuntimeValuesWhenTheStepRuns() throws InterruptedException {
        AnimationList animations = parse("""
                animation follow target object
                d runtimevalue:i 10
                i 9 10
                block runtimevalue:i
                f runtimevalue:i 10
                animation end
                """);
        Thing thing = new Thing();
        thing.i = 7;
        thing.animate(animations.getAnimationByName("follow"));
        thing.awaitFinishes(3);

        // runtimevalue:i is read when its step runs: d gets 7 before i becomes 9, and f, read
        // later, gets 9.
        assertEquals(7.0, thing.d);
        assertEquals(9f, thing.f);
    }
}
