package app.ui;

/**
 * One question-and-answer entry shown by the {@link QuizCardPanel}.
 *
 * Stored as a plain public-field record-style bag.
 */
class FactEntry
{
    /** Text of the top label. */
    public String question;

    /** Text of the bottom label. */
    public String answer;

    /**
     * Stores both strings as given; QuizCardPanel converts the answer to text before calling this.
     */
    public FactEntry(String q, String a)
    {
        question = q;
        answer = a;
    }
}
