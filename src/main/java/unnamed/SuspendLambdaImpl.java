package unnamed;

public abstract class SuspendLambdaImpl extends ResumableBase implements HasArity {
    
    private final int arity;
    
    @Override
    public int getArity() {
        return arity;
    }
    
    @Override
    public String toString() {
        String lambdaToString;
        // With no completion the lambda is rendered from its own form; otherwise the base
        // description is used.
        if (getCompletion() == null) {
            lambdaToString = LambdaRenderer.render(this);
        } else {
            lambdaToString = super.toString();
        }
        
        return lambdaToString;
    }
    
    public SuspendLambdaImpl(CompletionTarget completion) {
        super(completion);
        // Arity is fixed at 2 for every instance.
        this.arity = 2;
    }
    
}
