/*
 * Checks that AnimParser turns script text into an AnimationList in script order, and that it
 * reports malformed scripts with an AnimParseException naming the offending line or word.
 * AnimationTest also imports the parse helper statically.
 */
package com.SELNEDOR.Parsing;

import com.SELNEDOR.Animation.Animation;
import com.SELNEDOR.Animation.Exception.AnimParseException;
import com.SELNEDOR.Animation.Statement.CallingAnimationStatement;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

public class AnimParserTest {

    /**
     * Writes the script to a temp file removed at JVM exit and parses it; IOException is rethrown
     * unchecked so callers and assertion lambdas need no throws clause.
     */
    public static AnimationList parse(String script) {
        try {
            Path file = Files.createTempFile("test", ".anim");
            file.toFile().deleteOnExit();
            return AnimParser.parseAnimFile(Files.writeString(file, script));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void parsesNamedAnimationsInScriptOrder() {
        AnimationList animations = parse("""
                animation main target object
                call helper loop 2
                animation end
                procedure animation helper target compound
                child x +1 10
                animation end
                """);

        assertEquals(2, animations.size());
        Animation main = animations.getAnimationByName("main");
        Animation helper = animations.getAnimationByName("helper");
        assertSame(main, animations.get(0));
        assertSame(helper, animations.get(1));
        assertNull(animations.getAnimationByName("other"));
        assertFalse(main.isProcedure());
        assertTrue(helper.isProcedure());
        assertEquals(Animation.AnimationTarget.COMPOUND, helper.getTarget());

        // call helper resolves to a procedure defined later in the script and carries steps equal
        // to helper's.
        CallingAnimationStatement call = (CallingAnimationStatement) main.getCompoundSteps().get(0);
        assertEquals(helper.getCompoundSteps(), call.getCompoundSteps());
    }

    @Test
    public void refusesMalformedScriptsNamingTheLine() {
        String[][] cases = {
                {"# comment\nanimation a target object\nx 1 10\nanimation end\nanimation b target object\nx abc 10\nanimation end", "Line: 6"},
                {"animation a goal object\nanimation end", "'goal'"},
                {"procedure animation p target\nanimation end", "Line: 1"},
                {"animation a target object\n\nx 1\nanimation end", "Line: 3"},
                {"animation a target object\nblock runtimevalue\nanimation end", "Line: 2"},
                {"animation a target object\nx 1 10\ncall nosuch\nanimation end", "Line: 3"},
                {"animation end", "Line: 1"},
        };
        for (String[] c : cases) {
            AnimParseException e = assertThrows(AnimParseException.class, () -> parse(c[0]), c[0]);
            assertTrue(e.getMessage().contains(c[1]), e.getMessage());
        }

        // Uppercase EQ is accepted and a cond with an empty body still parses, leaving one
        // animation.
        assertEquals(1, parse("animation a target object\ncond 1 EQ 1\ncond end\nanimation end").size());
    }
}
