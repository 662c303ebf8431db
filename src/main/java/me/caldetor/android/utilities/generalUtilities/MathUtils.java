package me.caldetor.android.utilities.generalUtilities;

public class MathUtils
{
    /**
     * Trial division by 2 and the odd numbers up to the square root.
     */
    public static boolean isPrime(long number)
    {
        if (number < 2)
            return false;
        if (number % 2 == 0)
            return number == 2;
        for (long divisor = 3; divisor * divisor <= number; divisor += 2)
            if (number % divisor == 0)
                return false;
        return true;
    }
}
