package lotus.domino;

/*
 * The Replication interface represents the replication settings of a database.
 */

public interface Replication extends Base {

}
