/*
 * Reads an .anim script, trims every line and splits it into blocks that run from an animation
 * header line to an "animation end" line. Parsing takes two passes: creating each block's
 * AnimationConstructor analyses its header and registers the Animation in the shared animations
 * list, and only after all headers are registered are the block bodies turned into statements.
 * Because of this order a "call" statement can name an animation declared later in the file.
 * Bodies are parsed recursively, nesting "cond" blocks and folding "concurrent" lines into the
 * preceding statement. Malformed input raises AnimParseException with a 1-based line number.
 */
package com.SELNEDOR.Parsing;

import com.SELNEDOR.Animation.Animation;
import com.SELNEDOR.Animation.Exception.AnimParseException;
import com.SELNEDOR.Animation.Statement.AnimationStatement;
import com.SELNEDOR.Animation.Statement.BlockingAnimationStatement;
import com.SELNEDOR.Animation.Statement.CallingAnimationStatement;
import com.SELNEDOR.Animation.Statement.ConcurrentAnimationStatement;
import com.SELNEDOR.Animation.Statement.ConditionalAnimationStatement;
import com.SELNEDOR.Animation.Statement.ConditionalAnimationStatement.ConditionType;
import com.SELNEDOR.Animation.Statement.InternalCallingAnimationStatement;
import com.SELNEDOR.Animation.Statement.ValueModifierAnimationStatement;
import com.SELNEDOR.Animation.Statement.ValueModifierAnimationStatement.ModificationMode;
import com.SELNEDOR.Parsing.ValueInterpreter.DynamicValueInterpreter;
import com.SELNEDOR.Parsing.ValueInterpreter.IValueInterpreter;
import com.SELNEDOR.Parsing.ValueInterpreter.StaticValueInterpreter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * API for parsing animation scripts
 */
public class AnimParser {

    /**
     * Filled by analyseHead in file order during the first pass, searched by findAnimationByName
     * during the second, and wrapped into the result by getAnimations.
     */
    private List<Animation> animations = new ArrayList<>();

    /**
     * All parsing happens inside the constructor; an IOException from reading the file is rethrown
     * as AnimParseException with the path in its message.
     */
    private AnimParser(Path input) {
        try {
            List<String> scriptLines = new ArrayList<>();
            // Trimming here means indentation is ignored, so the exact-match keyword checks such
            // as equals("animation end") also match indented lines.
            Files.readAllLines(input).stream().forEach(line -> scriptLines.add(line.trim()));
            findAnimations(scriptLines);
        } catch (IOException e) {
            throw new AnimParseException("Error accessing .anim-file "+input.toString()+": "+e.getLocalizedMessage(),e);
        }
    }

    /**
     * Each call builds a fresh parser, so no parsed state carries over between files.
     */
    public static AnimationList parseAnimFile(Path input) {
        AnimParser parser = new AnimParser(input);
        return parser.getAnimations();
    }

    /**
     * lastStart holds the index of the open block's header, or -1 outside a block; lines outside
     * any block are skipped.
     */
    private void findAnimations(List<String> scriptLines) {
        List<AnimationConstructor> constructors = new ArrayList<>();
        int lastStart = -1;
        for (int i = 0; i < scriptLines.size(); i++) {
            String line = scriptLines.get(i);
            // Tested before the header check below because "animation end" also starts with
            // "animation".
            if(line.equals("animation end")) {
                if (lastStart == -1) {
                    throw new AnimParseException("Found 'animation end' statement before an animation declaration. Line: " + (i + 1) + ". This is a syntax error!");
                }
                constructors.add(new AnimationConstructor(lastStart, scriptLines.subList(lastStart, i + 1).toArray(new String[i-lastStart])));
                lastStart = -1;
            }else if(line.startsWith("animation") || line.startsWith("procedure animation")){
                if(lastStart != -1){throw new AnimParseException("Found animation declaration inside animation body. This is not supported!");}
                lastStart = i;
            }
        }

        // Runs only once every header in the file has been registered, which lets call statements
        // resolve names in any order.
        constructAnimations(constructors);
    }

    private void constructAnimations(List<AnimationConstructor> constructors) {
        for(AnimationConstructor constructor : constructors) {
          constructor.constructAnimation();
        }
    }

    private AnimationList getAnimations() {
        return new AnimationList(animations);
    }

    /**
     * Linear search over registered animations; with duplicate names the first one declared wins,
     * and null means no match.
     */
    private Animation findAnimationByName(String name) {
        for(Animation animation : animations) {
            if(animation.getName().equals(name)) {return animation;}
        }

        return null;
    }

    /**
     * Parses one block. Local line index i maps to the 0-based file line startLineIndex + i, and
     * error messages add 1 to that.
     */
    private class AnimationConstructor {

        private String[] animationScriptLines;
        private int startLineIndex;
        private Animation animation;

        private AnimationConstructor(int startLineIndex, String[] animationScriptLines) {
            this.animationScriptLines = animationScriptLines;
            this.startLineIndex = startLineIndex;
            analyseHead();
        }

        private void analyseHead() {
            String[] signature = animationScriptLines[0].split("\\s+");
            System.out.println(Arrays.toString(signature));
            // The procedure form "procedure animation NAME target KIND" needs 5 tokens and the
            // plain form "animation NAME target KIND" needs 4; extra tokens are ignored.
            if(signature.length < (signature[0].equalsIgnoreCase("procedure") ? 5 : 4)) {throw new AnimParseException("Signature does not contain enough parameters. Line: " + (startLineIndex + 1));}
            if(signature[0].equalsIgnoreCase("procedure")) {
                checkSyntaxError(startLineIndex, signature[1], "animation");
                checkSyntaxError(startLineIndex, signature[3], "target");
                checkSyntaxError(startLineIndex, signature[4], "compound", "object");
                // After the check above, any KIND other than "compound" can only be "object".
                animation = new Animation(true, signature[2], signature[4].equalsIgnoreCase("compound") ? Animation.AnimationTarget.COMPOUND : Animation.AnimationTarget.OBJECT);
            } else {
                if(signature[0].equalsIgnoreCase("animation")){
                    checkSyntaxError(startLineIndex, signature[2], "target");
                    checkSyntaxError(startLineIndex, signature[3], "compound", "object");
                    animation = new Animation(false, signature[1], signature[3].equalsIgnoreCase("compound") ? Animation.AnimationTarget.COMPOUND : Animation.AnimationTarget.OBJECT);
                }else{
                    throw new AnimParseException("Unknown keyword: '"+signature[0]+"'. This is a syntax error!");
                }
            }
            // Registration in the first pass is what allows findAnimationByName to see this
            // animation later.
            animations.add(animation);
        }

        private void constructAnimation(){
            // Index 1 skips the header; parsing stops at the "animation end" line.
            List<AnimationStatement> animationSteps = getStatementsOfBlock(animationScriptLines,1,"animation end");
            animationSteps.stream().forEach(animationStatement -> animation.addAnimationStatement(animationStatement));
            System.out.println(animation.getCompoundSteps());
        }

        private List<AnimationStatement> getStatementsOfBlock(String[] scriptLines, int blockStart, String blockEndIdentifier){
            List<AnimationStatement> statements = new ArrayList<>();
            // Stops at the block's end identifier or at the end of the array, whichever comes
            // first.
            for(int i = blockStart; i < scriptLines.length && !scriptLines[i].equals(blockEndIdentifier); i++){
                String line = scriptLines[i];
                // Blank lines and lines beginning with # are skipped.
                if(line.isEmpty() || line.startsWith("#")) {continue;}
                String[] arguments = line.split("\\s+");
                // A "concurrent" prefix is stripped and the rest parsed as a normal statement,
                // which is later merged with the statement before it.
                boolean concurrent = arguments[0].equalsIgnoreCase("concurrent");
                if (concurrent) {
                    if (statements.isEmpty()) {throw new AnimParseException("Found 'concurrent' statement without a statement before it to run beside. Line: " + (startLineIndex + i + 1) + ", Animation: " + animation.getName() + ". This is a syntax error!");}
                    arguments = Arrays.copyOfRange(arguments, 1, arguments.length);
                }
                //<editor-fold desc="Statement creation block">
                AnimationStatement currentStep;
                // The keyword is lowercased, so keywords match in any case; any word not listed
                // falls through to a field assignment.
                switch (arguments[0].toLowerCase()) {
                    case "cond":
                        // The recursive call parses the body but does not move i, so the loop
                        // below skips i to the matching "cond end".
                        List<AnimationStatement> blockStatements = getStatementsOfBlock(scriptLines, i + 1, "cond end");
                        currentStep = constructConditionalStatement(arguments, blockStatements, startLineIndex+i);
                        // Example: "cond ..", "cond ..", "x 1 1", "cond end", "cond end". The
                        // nested header sets depth 1; the first "cond end" passes because 1 > 0
                        // and depth drops to 0; the second stops the loop, leaving i on the outer
                        // "cond end".
                        int depth = 0;
                        do{
                            i++;
                            if(scriptLines[i].matches("(?i)(concurrent\\s+)?cond\\s.*") && !scriptLines[i].equals("cond end")) {depth++;}
                        }while (!scriptLines[i].equals("cond end") || depth-- > 0);
                        break;
                    case "call":
                        currentStep = constructCallStatement(arguments, startLineIndex+i);
                        break;
                    case "intcall":
                        currentStep = constructInternalCallStatement(arguments, startLineIndex+i);
                        break;
                    case "block":
                        currentStep = constructBlockingStatement(arguments, startLineIndex+i);
                        break;
                    default:
                        currentStep = constructValueModifierStatement(arguments, startLineIndex+i);
                        break;
                }
                //</editor-fold>
                if (concurrent) {
                    // A run such as "a", "concurrent b", "concurrent c" becomes one
                    // ConcurrentAnimationStatement holding a, b and c.
                    AnimationStatement prev = statements.get(statements.size() - 1);
                    if (prev instanceof ConcurrentAnimationStatement) {
                        ConcurrentAnimationStatement concurrentAnimationStep = (ConcurrentAnimationStatement) prev;
                        concurrentAnimationStep.addAnimationStep(currentStep);
                    } else {
                        // The previous plain statement is swapped out for a concurrent statement
                        // that wraps it together with the new one.
                        statements.remove(statements.size() - 1);
                        ConcurrentAnimationStatement concurrentAnimationStep = new ConcurrentAnimationStatement(prev, currentStep);
                        statements.add(concurrentAnimationStep);
                    }
                } else {
                    statements.add(currentStep);
                }
            }
            return statements;
        }

        public Animation getAnimation(){
            return animation;
        }

        /**
         * "runtimevalue:NAME" gives a dynamic interpreter holding the text between the first and
         * second colon; anything else must parse as a double, e.g. "+2.5" gives 2.5.
         */
        private IValueInterpreter getValueInterpreter(String value, int line, String argumentName) {
            if(value.startsWith("runtimevalue")) {
                checkRuntimeValueSyntax(value, line, argumentName);
                String[] params = value.split(":");
                return new DynamicValueInterpreter(params[1]);
            }else{
                return new StaticValueInterpreter(tryParseDouble(line, value, argumentName));
            }
        }

        /**
         * Requires exactly "intcall NAME"; the name is not checked against the registered
         * animations.
         */
        private InternalCallingAnimationStatement constructInternalCallStatement(String[] arguments, int line) {
            checkArrayLength(line, arguments, 2);
            return new InternalCallingAnimationStatement(arguments[1]);
        }

        /**
         * Requires exactly "block TIME".
         */
        private BlockingAnimationStatement constructBlockingStatement(String[] arguments, int line) {
            checkArrayLength(line, arguments, 2);
            IValueInterpreter time = getValueInterpreter(arguments[1],line,"time");
            return new BlockingAnimationStatement(time);
        }

        /**
         * Accepts "call NAME" or "call NAME loop N"; three tokens, or more than four, are
         * rejected. Without a loop clause the repeat count is a static 1.0.
         */
        private CallingAnimationStatement constructCallStatement(String[] arguments, int line){
            checkSyntaxError(line, arguments[0], "call");
            String calledName = arguments[1];
            Animation called = findAnimationByName(calledName);
            if(called == null) {throw new AnimParseException("Called animation "+calledName+" does not exist in this script! Line: "+(line+1));}
            IValueInterpreter loops = new StaticValueInterpreter(1.0);
            if(arguments.length > 2) {
                checkSyntaxError(line, arguments[2], "loop");
                checkArrayLength(line, arguments, 4);
                loops = getValueInterpreter(arguments[3], line, "repeats");
            }
            return new CallingAnimationStatement(called, loops);
        }

        /**
         * For object targets the form is "FIELD VALUE TIME"; compound targets add one leading
         * token, so every index is shifted by argumentOffset.
         */
        private ValueModifierAnimationStatement constructValueModifierStatement(String[] arguments, int line) {
            int argumentOffset = animation.getTarget() == Animation.AnimationTarget.COMPOUND ? 1 : 0;
            checkArrayLength(line, arguments, 3+argumentOffset);
            final String targetField;
            // With a compound target, "part x 5 1" targets "part.x", while "self x 5 1" targets
            // just "x".
            if(argumentOffset == 1 && !arguments[0].equalsIgnoreCase("self")) {targetField = arguments[0]+"."+arguments[1];}else{targetField = arguments[argumentOffset];}
            // The time argument is interpreted before the value, so an invalid time is reported
            // first.
            IValueInterpreter time = getValueInterpreter(arguments[2 + argumentOffset],line,"time");
            ModificationMode mode = ModificationMode.SET;
            IValueInterpreter value = getValueInterpreter(arguments[1+argumentOffset], line, "value");
            // A leading sign selects ADD: "+2" adds 2.0 and "-2" adds -2.0. Runtime values never
            // start with a sign, so they always use SET.
            if(arguments[1+argumentOffset].startsWith("-") || arguments[1+argumentOffset].startsWith("+")) {mode = ModificationMode.ADD;}

            return new ValueModifierAnimationStatement(targetField, time, mode, value);
        }

        /**
         * Head form is "cond A OP B"; the body statements have already been parsed by the caller.
         */
        private ConditionalAnimationStatement constructConditionalStatement(String[] headArguments, List<AnimationStatement> statements, int line) {
            checkArrayLength(line, headArguments, 4);
            // The operator is validated here, so the switch default below cannot be reached with
            // valid input.
            checkSyntaxError(line, headArguments[2], "eq", "neq", "gt", "st");
            IValueInterpreter valueA = getValueInterpreter(headArguments[1], line, "Conditional Value 1");
            IValueInterpreter valueB = getValueInterpreter(headArguments[3], line, "Conditional Value 2");
            ConditionType conditionType;
            switch(headArguments[2].toLowerCase()) {
                case "eq": conditionType = ConditionType.EQ;
                    break;
                case "neq": conditionType = ConditionType.NEQ;
                    break;
                case "st": conditionType = ConditionType.ST;
                    break;
                case "gt": conditionType = ConditionType.GT;
                    break;
                default: throw new InternalError("if you're ever seeing this error, you know that java officially broke");
            }
            return new ConditionalAnimationStatement(conditionType, valueA, valueB, statements);
        }

        /**
         * <p>Checks if valid syntax was given for a runtime-resolved value</p>
         * @param value String representation of the defined parameter
         * @param line Line number
         * @param argumentName Name of the argument
         */
        private void checkRuntimeValueSyntax(String value, int line, String argumentName) {
            // Passes only when a colon is present and the text after the first colon is non-empty.
            // The -1 limit keeps trailing empty parts, so "runtimevalue:" yields an empty second
            // part and fails.
            if(!value.equals("runtimevalue") && value.contains(":") && !value.split(":", -1)[1].isEmpty()) {return;}
            throw new AnimParseException("Argument '"+argumentName+"' is marked as a Runtime resolved value, but does not provide a reference to the field the value should be resolved from! Line: "+(line+1));
        }

        /**
         * <p>Tries parsing the given string into a double.</p>
         * <p>If it failed, an AnimParseException is thrown.</p>
         * @param line Line number
         * @param str String to be parsed
         * @param argumentName The name of the parameter
         * @return Value provided by the string
         */
        private double tryParseDouble(int line, String str, String argumentName) {
            try{
                // Accepts the usual Java double forms, including a leading sign and an exponent
                // such as "1e3".
                return Double.parseDouble(str);
            }catch (NumberFormatException nfe){
                throw new AnimParseException(str+" is not a valid number of type double. Line: "+(line+1)+", Parameter: "+argumentName+", Animation: "+animation.getName()+". This is a syntax error!");
            }
        }

        /**
         * <p>Checks if one of the given expected Strings matches the given string, ignoring case.</p>
         * <p>If this is not the case a syntax error is thrown, else nothing happens.</p>
         * @param param String that is expected to be one of the given expectations
         * @param expected List of expected Strings
         */
        private void checkSyntaxError(int line, String param, String... expected) {
            for(String exp : expected) {
                if(param.equalsIgnoreCase(exp)) {return;}
            }
            // animation is still null while the header is analysed, hence the "?" placeholder.
            throw new AnimParseException("Unknown keyword: '"+param+"'. Line: "+(line+1)+", Animation: "+(animation == null ? "?" : animation.getName())+". This is a syntax error!");
        }

        /**
         * <p>Checks if the length of the given array matches the expected length.</p>
         * <p>If it differs an AnimParseException is thrown, else nothing happens.</p>
         * @param arr Array to be checked
         * @param expectedLength Expected length
         */
        private void checkArrayLength(int line, String[] arr, int expectedLength) {
            // Demands an exact count, not a minimum. It reads animation's name, so it is only
            // called after analyseHead has set animation.
            if(arr.length != expectedLength) {throw new AnimParseException("Incorrect parameter count! Line: "+(line+1)+", Animation: "+animation.getName()+". This is a syntax error!");}
        }

    }

}
