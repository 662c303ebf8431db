/*
 * Evaluates a spoken arithmetic expression with the mXparser library, shows the equation on screen
 * and queues it to be spoken. handleAction normalises the text, folds '@'-joined numbers into
 * single sums and evaluates the result. It formats that result with a comma as the decimal
 * separator, then sends a TTS request and a success response to the router as one list. The router
 * must first be set through registerLogic. The fmt helper formats the sums produced by the '@'
 * folding step.
 */
package com.obvotix.maic.executor;

import com.obvotix.maic.actions.CalculatorAction;
import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mariuszgromada.math.mxparser.Expression;

public class CalculatorExecutor implements MaicRouter.MaicActionHandler, IExecutor {

    private MaicRouter mMaicRouter;

    @Override
    public boolean canHandleAction(IMaicAction action) {
        if (action.getType().equalsIgnoreCase("NEW_TASK")) {
            return true;
        }
        if (action.getType().equalsIgnoreCase("CALCULATOR")) {
            return true;
        }
        return false;
    }

    @Override
    public void handleAction(IMaicAction action) {
        ArrayList<IMaicAction> finalActions = new ArrayList<>();

        String actionType = action.getType();

        if (actionType.equalsIgnoreCase("CALCULATOR")) {

            String expression = ((CalculatorAction) action).getMathExpression();
            expression = expression.trim();

            // Removing spaces and turning commas into dots lets the parser read decimals. It also
            // lets the anchored pattern below match, since that pattern allows no whitespace.
            expression = expression.replace(" ", "");
            expression = expression.replace(",", ".");

            //++++++++++++++++++++++ΕΛΕΓΧΟΣ ΓΙΑ '@' ΣΤΗΝ ΠΑΡΑΛΗΦΘΕΙΣΑ ΕΚΦΡΑΣΗ +++++++++++++++++++++++++++++++

            if (expression.contains("@")) {
                ArrayList<String> al = new ArrayList<String>();

                // Anchored at both ends, so the pattern matches the whole expression at most once:
                // optional sign, operand, one operator, optional sign, operand, where operands may
                // contain '@'. For '2@3+4' the groups are '', '2@3', '+', '', '4'.
                Matcher m = Pattern.compile("^(-?)([\\d\\.@]+)([\\+\\-\\*\\/])(-?)([\\d\\.@]+)$").matcher(expression);
                // Για κάθε μαρκαρισμένο αποτέλεσμα στο match, (θα βρει συγχώνευση μίας φορά)
                while (m.find()) {
                    // για κάθε ομάδα του μαρκαρισμένου αποτελέσματος
                    for (int i = 0; i <= m.groupCount(); i++) {
                        // η ομάδα 0 είναι όλο το ταίριασμα και αγνοείται
                        if (i == 0) {
                        } else {
                            // Αν περιέχει '@' στην ομάδα του group
                            if (m.group(i).contains("@")) {
                                String a = m.group(i);
                                // σπάσε το string στα '@'
                                String regex = "\\@";
                                // Each '@'-separated piece is parsed as a double and added to the
                                // sum. An empty piece, as in '2@@3' or after a leading '@', makes
                                // Double.parseDouble throw NumberFormatException, and this method
                                // does not catch it.
                                String[] array = a.split(regex);
                                // άθροισε τα
                                double total = 0;
                                for (int k = 0; k < array.length; k++) {
                                    total = total + Double.parseDouble( array[k] );
                                }
                                // Κόψε τα δεκαδικά αν το άθροισμα είναι ακέραιο
                                String totalString =fmt(total);
                                al.add(totalString);
                            }else{
                                al.add((m.group(i)));
                            }
                        }
                    }
                }

                // Rejoins the groups in order, with empty sign groups adding nothing, so '2@3+4'
                // becomes '5+4'. When the expression contains '@' but does not fit the pattern, no
                // group is added and the expression becomes empty.
                StringBuilder result = new StringBuilder();
                for (String string : al) {
                    result.append(string);
                }

                expression = result.toString();
            }

            //++++++++++++++++++++++++++++++ΤΕΛΟΣ ΕΛΕΓΧΟΥ ΓΙΑ '@' ΣΤΗΝ ΠΑΡΑΛΗΦΘΕΙΣΑ ΕΚΦΡΑΣΗ +++++++++++++++++++++++++++++++

            Expression calcResult = new Expression(expression);

            // calculate returns a double, and NaN when mXparser cannot evaluate the expression.
            double result =  calcResult.calculate();

            // Formats to two decimals, then turns dots into commas. For example, 7.0 becomes
            // '7,00' and the ',00' is trimmed to give '7', while 2.5 stays '2,50'.
            DecimalFormat df = new DecimalFormat("#0.00");
            String value = df.format(result).replace(".", ",");

            String secondPart = value.substring(value.length() - 3);

            if (secondPart.equals(",00")) {
                value = value.substring(0, value.length()-3);
            }

            // A NaN result is shown and spoken as a phrase in place of the number.
            if (value.equalsIgnoreCase("NaN")) value = " Δεν ορίζεται ";

            //Μετατροπές string

            String text = expression + " = " + value;
            // The replacements run on the whole text, so dots in the expression become commas and
            // the operators get display symbols. For '5*4' with value 20, the screen shows '5x4 =
            // 20'.
            text = text.replace(".", ",");
            text = text.replace("*", "x");
            text = text.replace("/", "÷");

            MaicFactory.instance().getMaicGui().showMaicMessage(text, 8000, false, false, null);

            // Operator signs are swapped for spoken words after the value is appended. So the
            // minus sign of a negative result is read with the same word as the subtraction
            // operator.
            String ttsText = " " + expression + " ήσον, " + value;

            ttsText = ttsText.replace("+", " σην  ");
            ttsText = ttsText.replace("-", " πλην  ");
            ttsText = ttsText.replace("*", " επί  ");
            ttsText = ttsText.replace("/", " δηά  ");
            ttsText = ttsText.replace(".", ",");

            finalActions.add(new TTSRequestAction(ttsText, false));

            // The success response goes into the same list after the TTS request, so the router
            // receives both in one call and in that order.
            finalActions.add(new ExecutorResponseAction(true));

            if (mMaicRouter != null) {
                mMaicRouter.receiveHandlerArraylistRequest(finalActions, this);
            } else {
                android.util.Log.w("MaicRouter", "Calculator result produced with no router registered");
            }

        } else if (actionType.equalsIgnoreCase("NEW_TASK")) {
            android.util.Log.i("MaicRouter", "Executor received NEW_TASK command");
            mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
       }
    }

    @Override
    public void registerLogic(MaicRouter router) {
        mMaicRouter = router;
    }

    @Override
    public void cancelAction() {

    }

    private String processMiddleOperator(String expression) {
        String nmp = "";

        int i1 = expression.indexOf("*", 1);
        int i2 = expression.indexOf("/", 1);
        int i3 = expression.indexOf("+", 1);
        int i4 = expression.indexOf("-", 1);

        int index = -1;

        if (i1 > 0)
            index = i1;
        else if (i2 > 0)
            index = i2;
        else if (i3 > 0)
            index = i3;
        else if (i4 > 0)
            index = i4;

        if (index == -1) return expression;

        //check for unary operator
        int i = index + 1;
        if (expression.substring(index + 1, index + 2).equals("+") ||
                expression.substring(index + 1, index + 2).equals("-") ) {
            ++i;
        }

        String middle ;

        //add parenthesis
        middle = ")" +expression.substring(index, i) + "(";
        String start = expression.substring(0, index);
        String end = expression.substring(i);
        nmp = start + middle + end;

        return nmp;
    }

    /**
     * Drops the decimal part of whole numbers, so 5.0 gives '5' and 2.5 gives '2.5'. It is used
     * only for the '@' sums.
     */
    private static String fmt(double d)
    {
        if(d == (long) d)
            return String.format("%d",(long)d);
        else
            return String.format("%s",d);
    }
}
