/*
 * Loads an animation script from the path in the first argument and runs its slide animation on a
 * Box, whose annotated fields take the animated values. The main thread then blocks until the
 * finish callback for y has fired twice, and prints x, the count of x notifications and y.
 */
import com.SELNEDOR.Animation.AnimationObject;
import com.SELNEDOR.Annotation.Animatable;
import com.SELNEDOR.Parsing.AnimParser;
import com.SELNEDOR.Parsing.AnimationList;

import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

public class Example {

    static class Box extends AnimationObject {
        @Animatable(notificationMethod = "moved")
        private double x;
        @Animatable(onFinished = "lifted")
        private int y;
        private int moves;
        /**
         * Counted down by lifted, so await in main returns only after two finish callbacks for y.
         */
        private final CountDownLatch lifts = new CountDownLatch(2);

        Box() {
            super("box");
        }

        private void moved() {
            moves++;
        }

        private void lifted() {
            lifts.countDown();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        AnimationList animations = AnimParser.parseAnimFile(Path.of(args[0]));
        Box box = new Box();
        box.animate(animations.getAnimationByName("slide"));
        box.lifts.await();
        System.out.println("x = " + box.x + " (" + box.moves + " steps), y = " + box.y);
        System.exit(0);
    }
}
